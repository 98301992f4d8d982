/*
 * Keeps the device's FCM token registered with the app backend through FirebaseProvider, with the
 * last sent token and a registered flag held in PersistedPreferences. registerDeviceIfNeeded
 * fetches the current token only while that flag is false and hands it to
 * sendRegistrationToServer, which decides whether to unregister, save and send. unregisterDevice
 * asks the backend to drop the saved token and then deletes the local FCM token and Firebase
 * installation.
 */
package com.talnotec.app.fcm;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.talnotec.app.logs.TalnoTecLogger;
import com.talnotec.app.main.livestream.FirebaseProviderImpl;
import com.talnotec.app.sharedpreferences.PersistedPreferences;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class FCMMain {

    private static final String TAG = "FCMMain";

    /**
     * Request code passed with the error dialog so the activity can identify its result.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    protected Context context;
    private final FirebaseProvider mFirebaseProvider = new FirebaseProviderImpl();

    public FCMMain(Context pContext) {
        context = pContext;
    }

    /**
     * Returns true only when Play services is available; otherwise it shows the fix-up dialog for
     * a resolvable error or closes the activity, and returns false in both cases.
     */
    public boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                TalnoTecLogger.i(TAG, "This device is not supported.");
                activity.finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Do FRB unregister.
     */
    public void unregisterDevice(Function0<Unit> onDone) {
        // No saved token means nothing to unregister, so onDone runs at once.
        String token = PersistedPreferences.getInstance().getToken(context);
        if (token == null) {
            if (onDone != null) {
                onDone.invoke();
            }
            return;
        }
        // The backend call is started with the saved token and is not awaited before the local
        // deletions begin.
        mFirebaseProvider.unregister(token, context);
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.w(TAG, "unregisterDevice: Failed to get latest FRB token", task.getException());
                if (onDone != null) {
                    onDone.invoke();
                }
                return;
            }

            String newToken = task.getResult();
            if (newToken != null) {
                // Results of the two deletions are not inspected; onDone runs after the
                // installation delete completes, successful or not.
                FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener(deleteTokenTask -> {
                    FirebaseInstallations.getInstance().delete().addOnCompleteListener(deleteInstallationTask -> {
                        if (onDone != null) {
                            onDone.invoke();
                        }
                    });
                });
            }
        });
    }

    /**
     * get Registration Information And SendToServer If Needed.
     */
    public void registerDeviceIfNeeded() {
        if (!PersistedPreferences.getInstance().getDeviceRegisteredSuccessfully(context)) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Log.w(TAG, "registerDeviceIfNeeded: Failed to get latest FRB token", task.getException());
                    return;
                }

                String newToken = task.getResult();
                if (newToken != null) {
                    sendRegistrationToServer(newToken);
                }
            });
        }
    }

    /**
     * Send registration id to the server.
     *
     * @param pToken registration id
     */
    public void sendRegistrationToServer(String pToken) {

        // A null token is ignored. For example, with "A" saved and registered, "A" does nothing,
        // while "B" unregisters "A", saves "B" and sends it; with "A" saved but not registered,
        // "A" is saved and sent again.
        String token = pToken;
        if (token != null) {
            String existingToken = PersistedPreferences.getInstance().getToken(context);
            Boolean registeredSuccessfully = PersistedPreferences.getInstance().getDeviceRegisteredSuccessfully(context);
            if (pToken.equals(existingToken) && registeredSuccessfully) return;
            if (!token.equals(existingToken) && existingToken != null) {
                mFirebaseProvider.unregister(existingToken, context);
            }
            PersistedPreferences.getInstance().saveToken(context, token);
            mFirebaseProvider.sendToken(token, "fcm", context);
        }
    }
}
