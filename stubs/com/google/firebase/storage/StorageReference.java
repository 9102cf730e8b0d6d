// Replacement for Firebase Storage (see FirebaseStorage): a reference is a file in the local bucket
// folder.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public class StorageReference {
    private final FirebaseStorage storage;
    private final File file;

    StorageReference(FirebaseStorage storage, File file) {
        this.storage = storage;
        this.file = file;
    }

    /** The reference at the relative path below this one ("a/b/c.png"). */
    public StorageReference child(String pathString) {
        // Firebase normalizes slashes in the path; File joins it as given.
        return new StorageReference(storage, new File(file, pathString));
    }

    /** Uploads the content at uri (a file or content uri) to this reference. */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(storage.executor, uri, file);
    }
}
