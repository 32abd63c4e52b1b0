// Stands in for Firebase's com.google.firebase.firestore.Query (not served here): equality filters over the
// in-memory collection.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Object[]> filters;

    Query(FirebaseFirestore firestore, String collectionPath, List<Object[]> filters) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Object[]> more = new ArrayList<>(filters);
        more.add(new Object[]{field, value});
        return new Query(firestore, collectionPath, more);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        synchronized (firestore) {
            // Results come in insertion order here; Firestore orders them by document id.
            for (Map.Entry<String, Map<String, Object>> doc : firestore.documents(collectionPath).entrySet()) {
                if (matches(doc.getValue())) {
                    found.add(new QueryDocumentSnapshot(doc.getKey(), new HashMap<>(doc.getValue())));
                }
            }
        }
        return Tasks.forResult(new QuerySnapshot(found));
    }

    private boolean matches(Map<String, Object> fields) {
        for (Object[] filter : filters) {
            // Objects.equals is used, so 1 and 1L never match; Firestore compares numbers by
            // value.
            if (!fields.containsKey((String) filter[0]) || !Objects.equals(fields.get((String) filter[0]), filter[1])) {
                return false;
            }
        }
        return true;
    }
}
