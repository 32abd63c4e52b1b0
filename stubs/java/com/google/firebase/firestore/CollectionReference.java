// Stands in for Firebase's com.google.firebase.firestore.CollectionReference (not served here).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CollectionReference extends Query {

    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    CollectionReference(FirebaseFirestore firestore, String collectionPath) {
        super(firestore, collectionPath, new ArrayList<>());
    }

    public String getId() {
        return collectionPath.substring(collectionPath.lastIndexOf('/') + 1);
    }

    /**
     * A slash-separated path is taken as one id, with no checks; Firestore resolves it as a
     * subpath.
     */
    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, collectionPath, documentPath);
    }

    /** A new document with a generated id, as Firestore makes them (20 letters and digits). */
    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return document(id.toString());
    }

    public Task<DocumentReference> add(Map<String, Object> data) {
        DocumentReference ref = document();
        synchronized (firestore) {
            firestore.documents(collectionPath).put(ref.getId(), new HashMap<>(data));
        }
        return Tasks.forResult(ref);
    }
}
