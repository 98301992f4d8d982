/*
 * Exposes one no-argument unSubscribe callback for the implementer to release its subscriptions.
 */
package com.talnotec.app.network;

public interface OnRxPresenterListener {
    void unSubscribe();
}
