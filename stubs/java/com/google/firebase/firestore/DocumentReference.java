// Stand-in for Firebase's DocumentReference, written for this project: reads and writes one
// document of the in-process store; results come through Tasks completed on the main thread.
package com.google.firebase.firestore;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    // live snapshot listeners -> the path of the document each one follows
    private static final Map<Runnable, String> listeners = new LinkedHashMap<>();
    private final String path;
    private final String id;

    DocumentReference(String path, String id) {
        this.path = path;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.call(TaskExecutors.MAIN_THREAD, this::snapshot);
    }

    // Replaces the document with data
    public Task<Void> set(Map<String, Object> data) {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> write(new HashMap<>(), data));
    }

    // Changes the named fields; the document must exist
    public Task<Void> update(Map<String, Object> data) {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            Map<String, Object> old = FirebaseFirestore.documents(path).get(id);
            if (old == null) {
                throw new FirebaseFirestoreException("No document to update: " + path + "/" + id);
            }
            return write(new HashMap<>(old), data);
        });
    }

    public Task<Void> delete() {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            FirebaseFirestore.documents(path).remove(id);
            changed();
            return null;
        });
    }

    // Calls listener with the document now and after each change to it, until activity stops
    public void addSnapshotListener(Activity activity, EventListener<DocumentSnapshot> listener) {
        Runnable fire = new Runnable() {
            @Override
            public void run() {
                if (listeners.containsKey(this)) {
                    listener.onEvent(snapshot(), null);
                }
            }
        };
        listeners.put(fire, path + "/" + id);
        TaskExecutors.MAIN_THREAD.execute(fire);
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity stopped) {
                if (stopped == activity) {
                    listeners.remove(fire);
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    private DocumentSnapshot snapshot() {
        Map<String, Object> data = FirebaseFirestore.documents(path).get(id);
        return new DocumentSnapshot(id, data == null ? null : new HashMap<>(data));
    }

    // Stores data's fields into doc as Firestore keeps them: whole numbers as Long, decimals as
    // Double, and FieldValue.serverTimestamp() as the time of this write.
    private Void write(Map<String, Object> doc, Map<String, Object> data) {
        Date now = new Date();
        for (Map.Entry<String, Object> e : data.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
                v = ((Number) v).longValue();
            } else if (v instanceof Float) {
                v = ((Float) v).doubleValue();
            } else if (v == FieldValue.serverTimestamp()) {
                v = now;
            }
            doc.put(e.getKey(), v);
        }
        FirebaseFirestore.documents(path).put(id, doc);
        changed();
        return null;
    }

    private void changed() {
        for (Map.Entry<Runnable, String> e : listeners.entrySet()) {
            if (e.getValue().equals(path + "/" + id)) {
                TaskExecutors.MAIN_THREAD.execute(e.getKey());
            }
        }
    }
}
