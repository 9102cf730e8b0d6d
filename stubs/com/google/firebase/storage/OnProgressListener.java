// Replacement for Firebase Storage (see FirebaseStorage).
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
