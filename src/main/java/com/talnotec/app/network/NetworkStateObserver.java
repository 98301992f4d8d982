/*
 * Reports connectivity changes to one listener through a broadcast receiver for the
 * connectivity-change action. The receiver is built in the constructor, registered by subscribe
 * and removed by unSubscribe, which expects a matching earlier subscribe. Each broadcast queries
 * the active network and passes true only when its state is CONNECTED. isConnected(Context) runs
 * the same check on demand.
 */
package com.talnotec.app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateObserver {
    private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    private BroadcastReceiver networkReceiver;
    private IntentFilter connectivityFilter = new IntentFilter(CONNECTIVITY_CHANGE_ACTION);
    private final NetworkStateListener listener;

    public NetworkStateObserver(NetworkStateListener listener) {
        // The receiver reads listener only when a broadcast arrives, so building it before
        // listener is assigned does not matter.
        createNetworkReceiver();
        this.listener = listener;
    }

    public void subscribe(Context context){
        context.registerReceiver(networkReceiver, connectivityFilter);
    }

    public void unSubscribe(Context context){
        context.unregisterReceiver(networkReceiver);
    }

    private void createNetworkReceiver(){
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final ConnectivityManager connectivityManager = getConnectivityManager(context);
                if(listener != null && connectivityManager != null){
                    listener.onNetworkStateChanged(isConnected(connectivityManager));
                }
            }
        };
    }

    private ConnectivityManager getConnectivityManager(final Context context) {
        return (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private boolean isConnected(final ConnectivityManager connectivityManager) {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Having no active network counts as disconnected, and so does any state other than
        // CONNECTED, such as CONNECTING.
        return networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    public boolean isConnected(final Context context) {
        final ConnectivityManager connectivityManager = getConnectivityManager(context);
        return connectivityManager != null && isConnected(connectivityManager);
    }

    public interface NetworkStateListener {
        void onNetworkStateChanged(boolean isConnected);
    }
}
