// Replacement for Firebase Storage (see FirebaseStorage): copies the content into the bucket folder
// on the storage's thread; then, on the main thread, the progress listeners get the snapshot of the
// whole content and the task completes (complete and success listeners) or fails with an
// IOException (complete and failure listeners), each in the order they were added. The copy is
// made in one go, so there is no session to resume: getUploadSessionUri() is null.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.tjbaobao.framework.base.BaseApplication;
import com.tjbaobao.framework.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class UploadTask {
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new CopyOnWriteArrayList<>();
    private final Task<TaskSnapshot> task;

    UploadTask(Executor executor, final Uri uri, final File target) {
        final Handler main = new Handler(Looper.getMainLooper());
        task = Tasks.call(executor, () -> {
            InputStream in = BaseApplication.getContext().getContentResolver().openInputStream(uri);
            if (!FileUtil.copyFile(in, target.getPath())) {
                // Firebase fails with a StorageException; here an IOException, or whatever
                // openInputStream throws, fails the task.
                throw new IOException("cannot copy " + uri);
            }
            final TaskSnapshot snapshot = new TaskSnapshot();
            // Posted once, after the whole copy; Firebase calls progress listeners repeatedly
            // while bytes are sent.
            main.post(() -> {
                for (OnProgressListener<? super TaskSnapshot> listener : progressListeners) {
                    listener.onProgress(snapshot);
                }
            });
            return snapshot;
        });
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    public UploadTask addOnCompleteListener(OnCompleteListener<TaskSnapshot> listener) {
        task.addOnCompleteListener(listener);
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    public class TaskSnapshot {
        public Uri getUploadSessionUri() {
            return null;
        }
    }
}
