// Stand-in for Realm Java's io.realm.RealmQuery: filters the in-memory objects by their fields.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {

    private final RealmStore store;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private boolean negateNext;

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(object -> Objects.equals(RealmStore.valueOf(object, fieldName), value));
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(object -> Objects.equals(RealmStore.valueOf(object, fieldName), value));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        List<String> valueList = Arrays.asList(values);
        return add(object -> valueList.contains(RealmStore.valueOf(object, fieldName)));
    }

    /**
     * The bound here is only an int, and the field is read through longValue, which drops any
     * fraction. Realm's RealmQuery also has long, float, double and Date bounds.
     */
    public RealmQuery<E> lessThan(String fieldName, int value) {
        return add(object -> number(object, fieldName) < value);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, int value) {
        return add(object -> number(object, fieldName) <= value);
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return add(object -> number(object, fieldName) > value);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, int value) {
        return add(object -> number(object, fieldName) >= value);
    }

    /**
     * Both ends included.
     */
    public RealmQuery<E> between(String fieldName, int from, int to) {
        return add(object -> number(object, fieldName) >= from && number(object, fieldName) <= to);
    }

    /**
     * Negates the condition that follows.
     */
    public RealmQuery<E> not() {
        negateNext = !negateNext;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(store, clazz, new ArrayList<>(conditions), null, Sort.ASCENDING);
    }

    public E findFirst() {
        for (E object : store.objectsOf(clazz)) {
            if (matches(object)) {
                return object;
            }
        }
        return null;
    }

    private boolean matches(Object object) {
        for (Predicate<Object> condition : conditions) {
            if (!condition.test(object)) {
                return false;
            }
        }
        return true;
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        conditions.add(negateNext ? condition.negate() : condition);
        negateNext = false;
        return this;
    }

    private static long number(Object object, String fieldName) {
        return ((Number) RealmStore.valueOf(object, fieldName)).longValue();
    }
}
