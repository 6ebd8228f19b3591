// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the tree of StubData's file.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.StubData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DatabaseReference {

    /** Listeners whose answer has not come yet; removeEventListener takes one out before it does. */
    private static final Set<ValueEventListener> waiting = Collections.synchronizedSet(new HashSet<ValueEventListener>());

    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(name);
        return new DatabaseReference(childPath);
    }

    /** The data file does not change while the app runs, so this answers once, as below. */
    public void addValueEventListener(ValueEventListener listener) {
        addListenerForSingleValueEvent(listener);
    }

    /**
     * The snapshot is posted on the main looper, as the real service answers later. An unreadable
     * data file cancels the read, as a server error would.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        waiting.add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!waiting.remove(listener)) {
                    return;
                }
                Object value;
                try {
                    value = StubData.read("database");
                } catch (IllegalStateException e) {
                    listener.onCancelled(new DatabaseError(e.getMessage()));
                    return;
                }
                for (String name : path) {
                    value = value instanceof JSONObject ? ((JSONObject) value).opt(name) : null;
                }
                listener.onDataChange(new DataSnapshot(value));
            }
        });
    }

    public void removeEventListener(ValueEventListener listener) {
        waiting.remove(listener);
    }
}
