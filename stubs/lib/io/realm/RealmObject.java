// Stand-in for Realm Java's io.realm.RealmObject: the base class of the objects kept by the in-memory Realm.
package io.realm;

public abstract class RealmObject {

    /**
     * Removes this object from the Realm; only inside a write transaction.
     */
    public final void deleteFromRealm() {
        Realm.store().delete(this);
    }
}
