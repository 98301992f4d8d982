// Stand-in for Realm Java's io.realm.RealmChangeListener.
package io.realm;

/**
 * Called on the main thread after a write transaction was committed.
 */
public interface RealmChangeListener<T> {
    void onChange(T t);
}
