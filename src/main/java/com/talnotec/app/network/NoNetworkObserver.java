/*
 * Callback for code that reacts when a request fails while the device is offline.
 */
package com.talnotec.app.network;

public interface NoNetworkObserver {
     void onNoNetworkConnection();
}
