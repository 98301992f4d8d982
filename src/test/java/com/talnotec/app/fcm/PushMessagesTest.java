/*
 * Checks how the app handles push messages delivered through the GooglePush helper while a fan is
 * signed in on the server rule's backend. The tests cover which messages become notifications on
 * the app's channel, how the toolbar badge follows the backend's unread count, where a
 * notification's tap leads, and when a notification_ui_change broadcast is sent. Each backend
 * change is made through AnotherUser before its push, so the count the app reloads already
 * includes it. Push tokens are checked by asking the backend which user each token is linked to.
 */
package com.talnotec.app.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.talnotec.app.AnotherUser;
import com.talnotec.app.Drawer;
import com.talnotec.app.GooglePush;
import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.main.fanwall.FanWallActivity;
import com.talnotec.app.main.homefeed.HomeFeedActivity;
import com.talnotec.app.sharedpreferences.PersistedPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    @Rule
    public final StandInServer server = new StandInServer();

    /**
     * The application context and its notification manager, whose shadow lists every notification
     * posted during a test.
     */
    private final Application context = ApplicationProvider.getApplicationContext();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void aPushIsShownOnTheChannelRefreshesTheBadgeAndItsTapOpensThePost() {
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        HomeFeedActivity home = Screens.start(HomeFeedActivity.class, new Intent(context, HomeFeedActivity.class));
        TextView badge = home.findViewById(R.id.toolbar_notifications_count);
        // The badge starts at 2, the fan's unread count on the backend.
        Screens.waitUntil("the unread count", () -> "2".equals(badge.getText().toString()));

        // The comment is made on the backend first, so the notification it creates exists before
        // the push arrives.
        AnotherUser.comments(server, "nora@fans.example", "fanwall", "201", "See you in Berlin!");
        List<JsonObject> notifications = server.backend().notificationsFor(StandInServer.SUBSCRIBED_FAN);
        // The newest notification's id is read from the backend and sent in the push, so the tap's
        // intent can later be matched to it.
        String id = notifications.get(notifications.size() - 1).get("id").getAsString();
        // Arguments are key, value pairs of the message's data.
        GooglePush.message("type", "comment", "title", "New comment", "msg", "Nora commented on your post",
                "asset", "{\"type\":\"post\",\"id\":201}", "id", id, "uri", "/fanwall/post/201");

        // Index 0 is the notification this push posted, as none was shown before it.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("talnotec_channel", shown.getChannelId());
        assertEquals("New comment", shadowOf(shown).getContentTitle().toString());
        assertEquals("Nora commented on your post", shadowOf(shown).getContentText().toString());
        // The push also makes the app reload the count: 2 plus the new comment gives 3.
        Screens.waitUntil("the refreshed badge", () -> "3".equals(badge.getText().toString()));

        // a like of the fan's post and the artist's new post are notified as a comment is
        AnotherUser.likes(server, "nora@fans.example", "fanwall", "201");
        AnotherUser.posts(server, StandInServer.ARTIST, "wall", "Tickets for Berlin are out");
        GooglePush.message("type", "post", "title", "New post", "msg", "Talia posted: Tickets for Berlin are out");
        // 3 plus the like and the new post gives 5.
        Screens.waitUntil("the badge with the like and the post", () -> "5".equals(badge.getText().toString()));

        // The tap's PendingIntent is read back through its shadow; it must open HomeFeedActivity
        // carrying the notification id.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HomeFeedActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(id, tap.getStringExtra("id"));
        // Started with that intent, the home feed goes on to FanWallActivity with assetId 201, the
        // post named in the push.
        Activity wall = Screens.start(HomeFeedActivity.class, tap);
        Intent post = shadowOf(wall).getNextStartedActivity();
        assertEquals(FanWallActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("201", post.getStringExtra("assetId"));
        // After the tap the backend must hold the notification with that id as viewed.
        Screens.waitUntil("the notification to be viewed", () -> server.backend().notificationsFor(StandInServer.SUBSCRIBED_FAN)
                .stream().filter(n -> n.get("id").getAsString().equals(id)).allMatch(n -> n.get("viewed").getAsBoolean()));
    }

    @Test
    public void aNewTokenIsRegisteredForTheUserAndUnregisteredAtLogOut() {
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        HomeFeedActivity home = Screens.start(HomeFeedActivity.class, new Intent(context, HomeFeedActivity.class));
        // A new token arrives as on a token refresh; the backend must link it to 3.
        GooglePush.newToken("token-of-sofias-phone");
        Screens.waitUntil("the registration", () -> "3".equals(server.backend().deviceUser("token-of-sofias-phone")));
        // A second token replaces the first: the old one is unlinked and the new one linked.
        GooglePush.newToken("token-of-sofias-new-phone");
        Screens.waitUntil("the new token instead of the old one", () -> server.backend().deviceUser("token-of-sofias-phone") == null
                && "3".equals(server.backend().deviceUser("token-of-sofias-new-phone")));

        // Logging out through the drawer unlinks the current token.
        Drawer.choose(home, "Log out");
        Screens.waitUntil("the unregistration", () -> server.backend().deviceUser("token-of-sofias-new-phone") == null);
    }

    @Test
    public void nothingIsShownWithoutATypeOrWithPushOffAndANotificationOnlyMessageShowsItsBody() {
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        Screens.start(HomeFeedActivity.class, new Intent(context, HomeFeedActivity.class));

        // Without a type the data message shows nothing and sends no UI broadcast.
        GooglePush.message("title", "New post", "msg", "Talia posted");
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertTrue(uiChanges().isEmpty());

        // A notification-only message shows its body as the text but still sends no broadcast.
        GooglePush.notification("Doors open at eight");
        assertEquals("Doors open at eight", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText().toString());
        assertTrue(uiChanges().isEmpty());
        // Cleared so the next emptiness check sees only what follows.
        manager.cancelAll();

        // With the push preference off, a typed message shows no notification yet still sends the
        // UI broadcast, the first of this test.
        PersistedPreferences.getInstance().persistBoolean(context, "push_notification_enabled", false);
        GooglePush.message("type", "post", "title", "New post", "msg", "Talia posted");
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertEquals(1, uiChanges().size());
    }

    /**
     * Collects the broadcasts sent so far in the test whose action is notification_ui_change, so
     * the count is cumulative over the test.
     */
    private List<Intent> uiChanges() {
        List<Intent> sent = shadowOf(context).getBroadcastIntents();
        sent.removeIf(intent -> !"notification_ui_change".equals(intent.getAction()));
        return sent;
    }
}
