/*
 * Base Rx observer that routes errors by connectivity: subclasses get onCustomError only while
 * online, and offline errors go to onNoNetworkConnection, the debug log and Crashlytics instead.
 */
package com.talnotec.app.network;

import com.talnotec.app.logs.TalnoTecLogger;
import com.talnotec.app.utility.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import rx.Observer;

public abstract class CustomObserver<T> implements Observer<T>, NoNetworkObserver {
    private final static String TAG = CustomObserver.class.getSimpleName();


    public abstract void onCustomError(Throwable e);

    @Override
    public void onNoNetworkConnection() {

    }

    @Override
    public void onError(Throwable e) {
        if (Utils.isConnectedToInternet()) {
            onCustomError(e);
        } else {
            onNoNetworkConnection();
            TalnoTecLogger.d(TAG, e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


}
