// Stands in for Firebase's com.google.firebase.storage.UploadTask (not served here). The upload is done by the time
// the task is handed out; listeners are called on the main thread. TaskSnapshot is the task snapshot.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    private final TaskCompletionSource<UploadTask.TaskSnapshot> task = new TaskCompletionSource<>();
    private UploadTask.TaskSnapshot snapshot;

    UploadTask() {
    }

    void succeed(UploadTask.TaskSnapshot done) {
        snapshot = done;
        task.setResult(done);
    }

    void fail(Exception e) {
        task.setException(e);
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super UploadTask.TaskSnapshot> listener) {
        task.getTask().addOnSuccessListener(listener);
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        task.getTask().addOnFailureListener(listener);
        return this;
    }

    /** Told once, with the whole upload. */
    public UploadTask addOnProgressListener(final OnProgressListener<? super UploadTask.TaskSnapshot> listener) {
        task.getTask().addOnSuccessListener(done -> listener.onProgress(snapshot));
        return this;
    }

    public static class TaskSnapshot {

        private final long bytes;
        private final StorageMetadata metadata;

        TaskSnapshot(long bytes, StorageMetadata metadata) {
            this.bytes = bytes;
            this.metadata = metadata;
        }

        public long getBytesTransferred() {
            return bytes;
        }

        public long getTotalByteCount() {
            return bytes;
        }

        public StorageMetadata getMetadata() {
            return metadata;
        }
    }
}
