package com.talnotec.app.network;

/**
 * Adds a string-based error callback to the offline callback inherited from NoNetworkObserver.
 */
public interface OnRxFinishListener extends NoNetworkObserver {

    void onError(final String errorString);

    @Override
    void onNoNetworkConnection();
}
