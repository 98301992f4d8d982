// Stand-in for Firebase Realtime Database's com.google.firebase.database.DatabaseReference: a location of the tree.
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, 0);
    }
}
