// Stand-in for Realm Java's io.realm.Realm (the real one needs native code and a Gradle bytecode transformer):
// an in-memory store shared by every instance, with write transactions and change listeners.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Realm {

    private static RealmStore defaultStore;

    private final RealmStore store;
    private boolean closed;

    private Realm(RealmStore store) {
        this.store = store;
    }

    /**
     * Starts the app's Realm empty, as on a fresh process.
     */
    public static synchronized void init(Context context) {
        defaultStore = new RealmStore();
    }

    static synchronized RealmStore store() {
        if (defaultStore == null) {
            defaultStore = new RealmStore();
        }
        return defaultStore;
    }

    public static Realm getDefaultInstance() {
        return new Realm(store());
    }

    public boolean isInTransaction() {
        checkOpen();
        return store.isInTransaction();
    }

    public void beginTransaction() {
        checkOpen();
        store.beginTransaction();
    }

    public void commitTransaction() {
        checkOpen();
        store.commitTransaction();
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkOpen();
        return store.insertOrUpdate(object);
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        checkOpen();
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(store.insertOrUpdate(object));
        }
        return stored;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(store, clazz);
    }

    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }
}
