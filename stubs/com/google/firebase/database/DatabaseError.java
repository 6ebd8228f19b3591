// Stand-in for Firebase Realtime Database's DatabaseError; the stand-in's reads do not fail.
package com.google.firebase.database;

public class DatabaseError {
}
