package com.talnotec.app.utility.network;

import android.view.View;

import com.talnotec.app.utility.Utils;

/**
 * Click interface extension to ensure the device is connected to the internet
 * Once validated the flow is dispatched to the appropriate abstract method
 */
public abstract class NetworkCheckClickListener implements View.OnClickListener {

    public abstract void onClickWithNetworkConnection(View view);
    public abstract void onClickWithoutNetworkConnection(View view);


    /**
     * Connectivity is checked on every click, and exactly one of the two abstract methods runs for
     * it.
     */
    @Override
    public void onClick(View view) {
        if (Utils.isConnectedToInternet()) {
            onClickWithNetworkConnection(view);
        } else {
            onClickWithoutNetworkConnection(view);
        }

    }
}
