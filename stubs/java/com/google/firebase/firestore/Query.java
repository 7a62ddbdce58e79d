// Stand-in for Firebase's Firestore Query, written for this project: filters over one collection
// of the in-process store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Query {
    final String path;
    private final List<Predicate<Map<String, Object>>> filters;

    Query(String path, List<Predicate<Map<String, Object>>> filters) {
        this.path = path;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(d -> Integer.valueOf(0).equals(order(d.get(field), value)));
    }

    public Query whereLessThanOrEqualTo(String field, Object value) {
        return where(d -> {
            Integer c = order(d.get(field), value);
            return c != null && c <= 0;
        });
    }

    public Task<QuerySnapshot> get() {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            List<QueryDocumentSnapshot> found = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> e : FirebaseFirestore.documents(path).entrySet()) {
                if (filters.stream().allMatch(f -> f.test(e.getValue()))) {
                    found.add(new QueryDocumentSnapshot(e.getKey(), new HashMap<>(e.getValue())));
                }
            }
            return new QuerySnapshot(found);
        });
    }

    private Query where(Predicate<Map<String, Object>> filter) {
        List<Predicate<Map<String, Object>>> more = new ArrayList<>(filters);
        more.add(filter);
        return new Query(path, more);
    }

    // Numbers compare numerically, strings lexicographically, anything else only when equal;
    // null when the two cannot be compared (a missing field matches no filter).
    private static Integer order(Object have, Object want) {
        // Numbers are compared as doubles, so longs beyond 2^53 can tie, where Firestore compares
        // whole numbers exactly.
        if (have instanceof Number && want instanceof Number) {
            return Double.compare(((Number) have).doubleValue(), ((Number) want).doubleValue());
        }
        if (have instanceof String && want instanceof String) {
            return ((String) have).compareTo((String) want);
        }
        // A Date therefore matches a range filter only when equal, while Firestore orders
        // timestamps.
        return have != null && have.equals(want) ? 0 : null;
    }
}
