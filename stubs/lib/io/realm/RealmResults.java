// Stand-in for Realm Java's io.realm.RealmResults: a live query result, read again after every change of the Realm.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class RealmResults<E> extends AbstractList<E> {

    private final RealmStore store;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions;
    private final String sortField;
    private final Sort sortOrder;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();
    private List<E> snapshot;
    private long snapshotVersion = -1;

    RealmResults(RealmStore store, Class<E> clazz, List<Predicate<Object>> conditions, String sortField, Sort sortOrder) {
        this.store = store;
        this.clazz = clazz;
        this.conditions = conditions;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(store, clazz, conditions, fieldName, sortOrder);
    }

    @Override
    public E get(int index) {
        return current().get(index);
    }

    @Override
    public int size() {
        return current().size();
    }

    /**
     * Removes every object of the result from the Realm; only inside a write transaction.
     */
    public boolean deleteAllFromRealm() {
        List<E> objects = new ArrayList<>(current());
        for (E object : objects) {
            store.delete(object);
        }
        return !objects.isEmpty();
    }

    /**
     * Here the listener is added without any check. Realm's RealmResults throws for a null
     * listener and when it is called on a thread without a Looper.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
        store.addObserved(this);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            store.removeObserved(this);
        }
    }

    void notifyListeners() {
        for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners)) {
            listener.onChange(this);
        }
    }

    private synchronized List<E> current() {
        long version = store.getVersion();
        if (snapshot == null || snapshotVersion != version) {
            List<E> objects = new ArrayList<>();
            for (E object : store.objectsOf(clazz)) {
                if (conditions.stream().allMatch(condition -> condition.test(object))) {
                    objects.add(object);
                }
            }
            if (sortField != null) {
                Comparator<E> comparator = Comparator.comparing(
                        object -> (Comparable<Object>) RealmStore.valueOf(object, sortField),
                        Comparator.nullsFirst(Comparator.naturalOrder()));
                objects.sort(sortOrder == Sort.DESCENDING ? comparator.reversed() : comparator);
            }
            snapshot = objects;
            snapshotVersion = version;
        }
        return snapshot;
    }
}
