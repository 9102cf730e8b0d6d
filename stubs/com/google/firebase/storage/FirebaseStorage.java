// Replacement for Firebase Storage, which no registry serves; written from this app's callers. The
// bucket is a local folder, firebase_storage/ in the app's files folder: an upload copies the file
// there under its reference's path.
package com.google.firebase.storage;

import com.tjbaobao.framework.base.BaseApplication;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseStorage {
    private static FirebaseStorage instance;
    /** Uploads run one at a time, off the main thread. */
    final Executor executor = Executors.newSingleThreadExecutor();

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /** The bucket's root. */
    public StorageReference getReference() {
        // A local folder, where Firebase's root refers to the cloud bucket.
        return new StorageReference(this, new File(BaseApplication.getContext().getFilesDir(), "firebase_storage"));
    }
}
