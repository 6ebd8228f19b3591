// Stand-in, not part of Firebase: reads the JSON file that holds the stand-in Firebase project's data.
package com.google.firebase;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class StubData {

    /**
     * The top-level entry named key ("database" or "accounts") of the file named by the system
     * property firebase.data, default stubs/firebase.json. It is read anew on every call.
     */
    public static JSONObject read(String key) {
        try {
            String path = System.getProperty("firebase.data", "stubs/firebase.json");
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            JSONObject entry = data.optJSONObject(key);
            return entry != null ? entry : new JSONObject();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Firebase stand-in data unreadable", e);
        }
    }
}
