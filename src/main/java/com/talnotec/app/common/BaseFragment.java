/*
 * Base fragment that reacts to connectivity changes, "post_deleted" broadcasts and a one-time
 * "assetId" argument, and can log the user out. Between onResume and onPause it holds a broadcast
 * receiver and a network observer subscription, registered and released in matching pairs. A
 * remembered connection state filters the observer's reports, so subclasses hear only real
 * changes, through onNetworkAlive or onNetworkDown.
 */
package com.talnotec.app.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talnotec.app.account.AccountCredentials;
import com.talnotec.app.authentication.ui.pager.ViewPagerActivity;
import com.talnotec.app.fcm.FCMMain;
import com.talnotec.app.logs.TalnoTecLogger;
import com.talnotec.app.network.NetworkStateObserver;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;

/**
 * Base class for fragments
 */
public abstract class BaseFragment extends Fragment implements NetworkStateObserver.NetworkStateListener {

    private static final String TAG = "BaseFragment";

    private final DeletePostWatcher deletePostWatcher = new DeletePostWatcher();

    protected NetworkStateObserver networkStateObserver = new NetworkStateObserver(this);

    /**
     * Last known connectivity. It is refreshed on attach and on pause, so the first report after
     * resume is compared against it.
     */
    private boolean networkState = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            String assetId = arguments.getString("assetId");
            // The id goes to handleAssetId, which here removes it from the arguments, so a
            // recreated view does not handle it again.
            if (assetId != null) {
                handleAssetId(assetId);
            }
        }
    }

    public abstract void onNetworkAlive();

    @Override
    public void onResume() {
        super.onResume();
        final IntentFilter filter = new IntentFilter("post_deleted");
        // Must pair with the unregister in onPause, because unregistering a receiver that was
        // never registered throws.
        getActivity().registerReceiver(deletePostWatcher, filter);
        networkStateObserver.subscribe(getActivity());
    }

    @Override
    public void onPause() {
        // Sampled before unsubscribing, so a change that happens while paused is noticed on
        // resume.
        networkState = networkStateObserver.isConnected(getActivity());
        networkStateObserver.unSubscribe(getActivity());
        getActivity().unregisterReceiver(deletePostWatcher);
        super.onPause();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        networkState = networkStateObserver.isConnected(getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        networkState = networkStateObserver.isConnected(getActivity());
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected) {
        // Only transitions pass. For example, pausing while connected stores true; a later report
        // of false runs onNetworkDown once, and a repeated false does nothing.
        if (networkState != isConnected) {
            networkState = isConnected;
            if (isConnected) {
                onNetworkAlive();
            } else {
                onNetworkDown();
            }
        }
    }

    public void onNetworkDown() {
        TalnoTecLogger.d(TAG, "onNetworkDown");
    }

    protected void onBroadcastReceived(Intent intent) {
        TalnoTecLogger.d(TAG, "onBroadcastReceived");
    }

    /**
     * The error text is ignored; any authentication error logs the user out.
     */
    public void onAuthenticationError(String error) {
        logout();
    }

    /**
     * Unregisters the device from push messaging and clears cached user details, stored
     * credentials and shown notifications before opening the authentication screens.
     */
    public void logout() {
        FCMMain fcmMain = new FCMMain(getActivity());
        fcmMain.unregisterDevice(null);

        UserDetails.clearInstance();
        AccountCredentials.INSTANCE.clearAccountCredentials(getContext());
        Utils.cancelAllNotifications(getContext());
        startAuthenticationActivity();
    }

    private void startAuthenticationActivity() {
        Intent intent = new Intent(getContext(), ViewPagerActivity.class);
        // Carries the host's intent data to the authentication activity, then finishes the host so
        // Back does not return to it.
        if (getActivity().getIntent() != null) {
            intent.setData(getActivity().getIntent().getData());
        }
        startActivity(intent);
        getActivity().finish();
    }

    public void handleAssetId(final String assetId) {
        if (getArguments() != null) {
            getArguments().remove("assetId");
        }
    }

    private class DeletePostWatcher extends BroadcastReceiver {

        /**
         * Receive the broadcast that a post has been deleted
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadcastReceived(intent);
        }
    }
}
