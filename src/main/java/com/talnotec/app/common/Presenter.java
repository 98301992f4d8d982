package com.talnotec.app.common;

/**
 * Base interface for Presenter<V>s
 *
 * @param <V> type of the attached view
 */
public interface Presenter<V> {

    /**
     * The view must be attached before the presenter uses it. detachView releases it.
     */
    void attachView(V view);

    void detachView();
}
