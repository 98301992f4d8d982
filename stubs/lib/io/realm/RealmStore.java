// Part of the io.realm stand-in: the objects of every class, the write lock and the change listeners.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

class RealmStore {

    private final Map<Class<?>, List<Object>> tables = new HashMap<>();
    private final List<RealmResults<?>> observedResults = new ArrayList<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    private volatile long version;

    boolean isInTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    void beginTransaction() {
        if (isInTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        writeLock.lock();
    }

    void commitTransaction() {
        checkInTransaction();
        version++;
        writeLock.unlock();
        notifyListeners();
    }

    long getVersion() {
        return version;
    }

    synchronized <E> List<E> objectsOf(Class<E> clazz) {
        List<E> objects = new ArrayList<>();
        for (Object object : tables.getOrDefault(clazz, new ArrayList<>())) {
            objects.add(clazz.cast(object));
        }
        return objects;
    }

    synchronized <E extends RealmObject> E insertOrUpdate(E object) {
        checkInTransaction();
        List<Object> table = tables.computeIfAbsent(object.getClass(), c -> new ArrayList<>());
        // A class without a @PrimaryKey field is simply added again on each call here; Realm's
        // copyToRealmOrUpdate throws IllegalArgumentException for such a class.
        Field primaryKey = primaryKeyOf(object.getClass());
        Object key = primaryKey == null ? null : valueOf(object, primaryKey);
        for (Object stored : table) {
            if (stored == object) {
                return object;
            }
            if (primaryKey != null && Objects.equals(key, valueOf(stored, primaryKey))) {
                copyFields(object, stored);
                version++;
                @SuppressWarnings("unchecked") E existing = (E) stored;
                return existing;
            }
        }
        // The caller's own object is stored, not a copy, so later changes to it alter the stored
        // data outside any transaction; Realm stores a managed copy and leaves the argument
        // unmanaged.
        table.add(object);
        version++;
        return object;
    }

    synchronized void delete(Object object) {
        checkInTransaction();
        List<Object> table = tables.get(object.getClass());
        if (table != null && table.removeIf(stored -> stored == object)) {
            version++;
        }
    }

    // by identity: two results with the same objects are still two live queries, each with its own listeners
    synchronized void addObserved(RealmResults<?> results) {
        if (observedResults.stream().noneMatch(observed -> observed == results)) {
            observedResults.add(results);
        }
    }

    synchronized void removeObserved(RealmResults<?> results) {
        observedResults.removeIf(observed -> observed == results);
    }

    private void notifyListeners() {
        List<RealmResults<?>> toNotify;
        synchronized (this) {
            toNotify = new ArrayList<>(observedResults);
        }
        if (toNotify.isEmpty()) {
            return;
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (RealmResults<?> results : toNotify) {
            // Listeners always run on the main thread here, whatever thread the results were made
            // on; Realm calls them on the looper thread the results belong to.
            mainHandler.post(results::notifyListeners);
        }
    }

    private void checkInTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    static Object valueOf(Object object, String fieldName) {
        return valueOf(object, fieldNamed(object.getClass(), fieldName));
    }

    private static Object valueOf(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field fieldNamed(Class<?> clazz, String fieldName) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in class " + clazz.getSimpleName());
    }

    private static Field primaryKeyOf(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                field.setAccessible(true);
                return field;
            }
        }
        return null;
    }

    private static void copyFields(Object from, Object to) {
        for (Field field : from.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            try {
                field.set(to, field.get(from));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
