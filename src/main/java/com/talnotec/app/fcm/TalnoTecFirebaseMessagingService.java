/*
 * Handles incoming FCM messages and token refreshes. Each message with a data map is shown as a
 * notification only when the push_notification_enabled preference is on (off by default), opening
 * HomeFeedActivity with the payload's type, asset, id and uri. It is also announced by a broadcast
 * carrying its type whether or not notifications are on. Refreshed tokens go to
 * FCMMain.sendRegistrationToServer under the same preference.
 */
package com.talnotec.app.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.talnotec.app.R;
import com.talnotec.app.logs.TalnoTecLogger;
import com.talnotec.app.main.homefeed.HomeFeedActivity;
import com.talnotec.app.sharedpreferences.PersistedPreferences;
import com.talnotec.app.utility.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

public class TalnoTecFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Request code of the last notification shown, also used as its notification id.
     */
    public static int FCM_REQUEST_CODE;

    // region logger
    private static final String TAG = "FirebaseMessagingService";
    // endregion
    private final FCMMain mFCMMain = new FCMMain(this);
    private NotificationManager manager;
    public static final String CHANNEL_ID = "talnotec_channel";
    /**
     * Keys read from the FCM data map and copied into intent extras.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_ASSET = "asset";
    public static final String KEY_ID = "id";
    public static final String KEY_URI = "uri";
    public static final String KEY_MESSAGE = "msg";
    /**
     * Values of the type field; of these, this class only writes TYPE_UNKNOWN, as a fallback.
     */
    public static final String TYPE_LIVE = "live";
    public static final String TYPE_POST = "post";
    public static final String TYPE_MENTION = "mention";
    public static final String TYPE_COMMENT = "comment";
    public static final String TYPE_LIKE = "like";
    public static final String TYPE_LIVE_ABORT = "live_abort";
    public static final String TYPE_ACCOUNT_UPGRADED = "account_upgraded";
    public static final String TYPE_UNKNOWN = "unknown";
    public static final String TYPE_COINS_CREDITED = "coins_credited";
    public static final String KEY_TITLE = "title";
    /**
     * Broadcast action for screens that refresh when a push arrives.
     */
    public static final String ACTION = "notification_ui_change";
    /**
     * Fixed request code and notification id for live video, so a newer live notification replaces
     * the one shown.
     */
    public static final int LIVE_BROADCAST_NOTIFICATION_ID = 1000;

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        String from = message.getFrom();
        Map<String, String> data = message.getData();
        TalnoTecLogger.d(TAG, "From: " + from);
        TalnoTecLogger.d(TAG, "Message: " + message);
        // A missing sender is only logged; the message is still processed.
        if (from == null) {
            TalnoTecLogger.d(TAG, "notification sender does not exist");
            FirebaseCrashlytics.getInstance().log("notification sender does not exist");
        }
        // An absent data map stops here, before both the notification and the broadcast.
        if (data == null) {
            TalnoTecLogger.d(TAG, "received notification with empty payload");
            FirebaseCrashlytics.getInstance().log("received notification with empty payload");
            return;
        }
        boolean isNotificationEnabled = PersistedPreferences.getInstance().getBooleanValue(
                this, "push_notification_enabled", false);
        if (isNotificationEnabled) {
            // fall back to the notification body when the data payload has no message
            Map<String, String> updatedData = new HashMap<>(data);

            // Defaulting type to unknown lets a display-only message with no data type pass
            // sendNotification's type check; a body "Hi" with empty data gives msg "Hi" and type
            // unknown.
            if (TextUtils.isEmpty(updatedData.get(KEY_MESSAGE))) {
                if (message.getNotification() != null) {
                    if (message.getNotification().getBody() != null) {
                        updatedData.put(KEY_MESSAGE, message.getNotification().getBody());
                        if (!updatedData.containsKey(KEY_TYPE)) {
                            updatedData.put(KEY_TYPE, TYPE_UNKNOWN);
                        }
                    }
                }
            }
            sendNotification(updatedData);
        }
        // Uses the original map, so the unknown default is not applied here and a message without
        // a type in its data sends no broadcast.
        notifyUIChanges(data);
    }

    @Override
    public void onNewToken(@NonNull String pToken) {
        super.onNewToken(pToken);
        boolean isNotificationEnabled = PersistedPreferences.getInstance().getBooleanValue(
                this, "push_notification_enabled", false);
        // With notifications off, the refreshed token is not sent to the server here.
        if (isNotificationEnabled) {
            mFCMMain.sendRegistrationToServer(pToken);
        }
    }

    /**
     * Missing id, asset and uri become empty strings, while type may stay null. CLEAR_TOP with
     * SINGLE_TOP reuses a running HomeFeedActivity, clearing activities above it, and delivers the
     * intent to its onNewIntent.
     */
    private Intent createIntentFromData(Map<String, String> data) {
        String notificationType = data.get(KEY_TYPE);
        String id = data.get(KEY_ID) == null ? "" : data.get(KEY_ID);
        String assetType = data.get(KEY_ASSET) == null ? "" : data.get(KEY_ASSET);
        String uri = data.get(KEY_URI) == null ? "" : data.get(KEY_URI);
        Intent intent = new Intent(this, HomeFeedActivity.class);
        intent.putExtra(KEY_TYPE, notificationType);
        intent.putExtra(KEY_ASSET, assetType);
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_URI, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param data FCM message body received.
     */
    private void sendNotification(Map<String, String> data) {
        String notificationType = data.get(KEY_TYPE);
        // No type means no notification; a missing title falls back to the app name and a missing
        // message to an empty string.
        if (notificationType == null) return;
        String title = data.get(KEY_TITLE) == null ? getResources().getString(R.string.app_name) : data.get(KEY_TITLE);
        String message = data.get(KEY_MESSAGE) == null ? "" : data.get(KEY_MESSAGE);

        final Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent intent = createIntentFromData(data);

        int request_code;
        // Other notifications use the current time in milliseconds cast to int, which keeps its
        // low 32 bits and may be negative, so each gets its own id and PendingIntent.
        if (Utils.getNotificationType(data) == NotificationType.LIVE_VIDEO) {
            request_code = LIVE_BROADCAST_NOTIFICATION_ID;
        } else {
            request_code = (int) System.currentTimeMillis();
        }
        FCM_REQUEST_CODE = request_code;
        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent with this
        // intent's; FLAG_IMMUTABLE is added only from API 23, where it exists.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, request_code, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        getManager().notify(FCM_REQUEST_CODE, notificationBuilder.build());
    }

    /**
     * Create and send broadcast to update UI of specific screen
     */
    private void notifyUIChanges(Map<String, String> data) {
        String notificationType = data.get(KEY_TYPE);
        // Receivers get only the type extra, under ACTION.
        if (notificationType == null) return;
        Intent uiChangeIntent = new Intent();
        uiChangeIntent.setAction(ACTION);
        uiChangeIntent.putExtra(KEY_TYPE, notificationType);
        sendBroadcast(uiChangeIntent);
    }

    /**
     * Create notification channel for Android API level 26+
     */
    private void createNotificationChannel() {
        // Channels exist only from API 26; creating it in onCreate makes it available before any
        // message arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            getManager().createNotificationChannel(channel);
        }
    }

    private NotificationManager getManager() {
        // Looked up once and cached for channel creation and notifications.
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }
}
