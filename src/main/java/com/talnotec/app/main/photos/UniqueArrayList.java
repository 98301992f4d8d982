/*
 * An ArrayList that skips elements equal to ones it already holds. Every add path checks existing
 * elements with a linear equals scan, so each insertion costs time proportional to the list size.
 */
package com.talnotec.app.main.photos;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class UniqueArrayList<T> extends ArrayList<T> {

    //region Override Mutable Methods

    @Override
    public boolean add(T e) {
        // Short-circuits, so an existing element returns false without being added.
        return !exists(e) && super.add(e);
    }

    @Override
    public void add(int index, T e) {
        // An existing element is ignored silently, and the list and indices are left unchanged.
        if (!exists(e)) {
            super.add(index, e);
        }
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        // Filters a copy, so the caller's collection is never modified. Only elements already in
        // this list are dropped, and equal elements inside c itself are all kept.
        ArrayList<T> copy = new ArrayList<>(c);
        removeExistingElementsFromList(copy);
        return super.addAll(copy);
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        ArrayList<T> copy = new ArrayList<>(c);
        removeExistingElementsFromList(copy);
        return super.addAll(index, copy);
    }

    private void removeExistingElementsFromList(Collection<? extends T> c) {
        Iterator<? extends T> it = c.iterator();
        while (it.hasNext()) {
            T item = it.next();
            boolean exists = exists(item);
            if (exists) {
                it.remove();
            }
        }
    }

    //endregion

    //region Private Helpers

    private boolean exists(T e) {
        // The argument must be non-null, because equals is called on it.
        for (T item: this) {
            if (e.equals(item)) {
                return true;
            }
        }
        return false;
    }

    //endregion

}
