// Stand-in for Firebase Realtime Database's DatabaseError; the stand-in cancels a read when its data file is unreadable.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
