// Stand-in for Firebase Realtime Database's com.google.firebase.database.Query: a location, optionally its last n children.
package com.google.firebase.database;

public class Query {

    final FirebaseDatabase database;
    final String path;
    final int limitToLast;

    Query(FirebaseDatabase database, String path, int limitToLast) {
        this.database = database;
        this.path = path;
        this.limitToLast = limitToLast;
    }

    public Query limitToLast(int limit) {
        return new Query(database, path, limit);
    }

    /**
     * Called with the current value, then after every change.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.register(this, listener, false);
        return listener;
    }

    /**
     * Called once, with the current value.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.register(this, listener, true);
    }

    /**
     * Called for every child there is, then for every child added, changed or removed.
     */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.register(this, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unregister(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unregister(path, listener);
    }
}
