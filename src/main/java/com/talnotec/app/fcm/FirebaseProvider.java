/*
 * Backend contract: send an FCM token with its platform label, or unregister one.
 */
package com.talnotec.app.fcm;

import android.content.Context;

import com.talnotec.app.network.OnRxPresenterListener;

public interface FirebaseProvider extends OnRxPresenterListener {
    void sendToken(String pToken, String platform, Context pContext);

    void unregister(String pToken, Context pContext);
}
