// Stand-in for Firebase Storage's StorageReference; the app calls none of its members.
package com.google.firebase.storage;

public class StorageReference {
}
