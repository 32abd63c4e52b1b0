// Stands in for Firebase's com.google.firebase.firestore.DocumentReference (not served here).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return collectionPath + "/" + id;
    }

    public Task<Void> set(Map<String, Object> data) {
        synchronized (firestore) {
            firestore.documents(collectionPath).put(id, new HashMap<>(data));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        if (!options.merge) {
            return set(data);
        }
        synchronized (firestore) {
            Map<String, Object> fields = firestore.documents(collectionPath).computeIfAbsent(id, k -> new HashMap<>());
            // Nested maps are replaced whole here; Firestore's merge combines them field by field.
            fields.putAll(data);
        }
        return Tasks.forResult(null);
    }

    /** Changes the given fields of an existing document. */
    public Task<Void> update(Map<String, Object> data) {
        synchronized (firestore) {
            Map<String, Object> fields = firestore.documents(collectionPath).get(id);
            if (fields == null) {
                // Firestore fails with a FirebaseFirestoreException of code NOT_FOUND instead.
                return Tasks.forException(new IllegalStateException("NOT_FOUND: No document to update: " + getPath()));
            }
            // Dotted keys become literal field names here; Firestore's update reads them as nested
            // paths.
            fields.putAll(data);
        }
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        synchronized (firestore) {
            Map<String, Object> fields = firestore.documents(collectionPath).get(id);
            return Tasks.forResult(new DocumentSnapshot(id, fields == null ? null : new HashMap<>(fields)));
        }
    }

    public Task<Void> delete() {
        synchronized (firestore) {
            firestore.documents(collectionPath).remove(id);
        }
        return Tasks.forResult(null);
    }
}
