package com.talnotec.app;

import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.talnotec.app.fcm.TalnoTecFirebaseMessagingService;

import org.robolectric.Robolectric;

/**
 * Google's push service, the host's part: it starts the app's messaging service and hands it a message (the
 * extras of the intent it delivers) or a new registration token
 */
public final class GooglePush {

    private static final String SENDER = "000000000000";

    private GooglePush() {
    }

    /** A data message with the given keys and values */
    public static void message(String... keysAndValues) {
        Bundle extras = new Bundle();
        // Pairs come in order key, value; an odd count throws ArrayIndexOutOfBoundsException at
        // the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            extras.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        deliver(extras);
    }

    /** A message with a notification part (its body) and the given data keys and values */
    public static void notification(String body, String... keysAndValues) {
        Bundle extras = new Bundle();
        extras.putString("gcm.n.e", "1");
        extras.putString("gcm.n.body", body);
        // Data pairs go in after the notification keys, so a data key of the same name replaces
        // them.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            extras.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        deliver(extras);
    }

    public static void newToken(String token) {
        // Each call makes and creates a new service instance.
        Robolectric.buildService(TalnoTecFirebaseMessagingService.class).create().get().onNewToken(token);
        Screens.idle();
    }

    private static void deliver(Bundle extras) {
        extras.putString("from", SENDER);
        // A fresh id for every delivery, so equal messages still differ.
        extras.putString("google.message_id", "0:" + System.nanoTime());
        Robolectric.buildService(TalnoTecFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(extras));
        Screens.idle();
    }
}
