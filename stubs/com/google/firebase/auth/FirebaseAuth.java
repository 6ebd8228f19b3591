// Stand-in for Firebase Auth: e-mail sign-in against the "accounts" entry (e-mail to password) of StubData's file.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.firebase.StubData;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /** Kept for the process once a sign-in succeeds. */
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        boolean matches = password.equals(StubData.read("accounts").optString(email, null));
        if (matches) {
            currentUser = new FirebaseUser(email);
        }
        return new Task<>(matches);
    }
}
