// Stand-in for Firebase Realtime Database's DataSnapshot: the value found at a path of StubData's file.
package com.google.firebase.database;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {

    /** Firebase's key order: keys that are integers first, by value, then the rest as strings. */
    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Long x = integerKey(a), y = integerKey(b);
            if (x != null && y != null) return x.compareTo(y);
            if (x != null || y != null) return x != null ? -1 : 1;
            return a.compareTo(b);
        }
    };

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) keys.add(it.next());
            Collections.sort(keys, KEY_ORDER);
            for (String key : keys) children.add(new DataSnapshot(object.opt(key)));
        }
        return children;
    }

    /**
     * For an object node this stub gives the JSONObject itself, unlike Firebase, whose getValue
     * gives a Map.
     */
    public Object getValue() {
        return value;
    }

    private static Long integerKey(String key) {
        try {
            return Long.parseLong(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
