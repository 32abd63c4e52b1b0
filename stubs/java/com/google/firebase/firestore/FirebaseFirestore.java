// Stands in for Firebase's com.google.firebase.firestore.FirebaseFirestore (not served here): one in-memory
// database for the process. What is written is kept and every read answers from it.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /** collection path -> document id -> fields */
    final Map<String, LinkedHashMap<String, Map<String, Object>>> collections = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** The documents of a collection, created empty on first use; callers hold the lock on this database. */
    LinkedHashMap<String, Map<String, Object>> documents(String collectionPath) {
        return collections.computeIfAbsent(collectionPath, k -> new LinkedHashMap<>());
    }
}
