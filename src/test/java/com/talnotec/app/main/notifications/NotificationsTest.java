/*
 * Robolectric tests that drive the notifications screen against the server rule, one user per
 * test. Each test signs a user in through the rule, starts a screen with Screens, polls with
 * waitUntil until the laid-out rows or the backend reach the expected state, then checks rows,
 * started intents and stored flags. The helpers row, tap, tapAndWait and messages all find the
 * list by its recycler view id, so they only reach rows that are currently laid out. tap reads a
 * started intent at once; tapAndWait first polls until one is queued, for clicks whose next screen
 * waits on a server reply.
 */
package com.talnotec.app.main.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.talnotec.app.AnotherUser;
import com.talnotec.app.Drawer;
import com.talnotec.app.GooglePush;
import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.account.AccountCredentials;
import com.talnotec.app.authentication.ui.pager.ViewPagerActivity;
import com.talnotec.app.main.comments.CommentsActivity;
import com.talnotec.app.main.homefeed.HomeFeedActivity;
import com.talnotec.app.main.livestream.player.VodPlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * A signed-in user whose notifications fill one page of at least 10 rows and one older page,
     * 12 rows in all, as the paging test expects.
     */
    private static final String NORA = "nora@fans.example";

    /**
     * JUnit makes a new test instance for each test, so each test gets its own rule with its own
     * sign-in and backend state.
     */
    @Rule
    public final StandInServer server = new StandInServer();

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void theScreenListsNewestFirstMarksThemViewedAndOpensTheirPosts() {
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        HomeFeedActivity home = Screens.start(HomeFeedActivity.class, new Intent(context, HomeFeedActivity.class));
        // The badge must be visible before the screen opens; otherwise the later check that it
        // turns GONE would prove nothing.
        Screens.waitUntil("the unread count", () -> Screens.shows(home, "Share the app")
                && home.findViewById(R.id.toolbar_notifications_count).getVisibility() == View.VISIBLE);
        Drawer.choose(home, "Notifications");
        Activity screen = Screens.next(home);
        // messages counts only rows that have a message text view, so a loading row does not count
        // towards the 3.
        Screens.waitUntil("the notifications", () -> messages(screen).size() == 3);
        assertEquals(Arrays.asList("Talia posted: Good morning, fans!", "Nora commented on your post",
                "Talia posted: Thank you Lisbon, you were loud!"), messages(screen));
        // Opening the screen must mark every notification viewed on the server and hide the badge;
        // both are polled, since the server reply arrives later.
        Screens.waitUntil("all to be viewed and the badge refreshed", () -> unviewed(StandInServer.SUBSCRIBED_FAN) == 0
                && screen.findViewById(R.id.toolbar_notifications_count).getVisibility() == View.GONE);

        // Row 0 is the newest, the artist's post with asset 112. Each extra is read with the
        // opposite default, so a missing extra fails the check.
        Intent post = tap(screen, 0);
        assertEquals(CommentsActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("112", post.getStringExtra("assetId"));
        assertFalse(post.getBooleanExtra("is_fan_extra", true));
        Intent fanPost = tap(screen, 1);
        assertEquals("201", fanPost.getStringExtra("assetId"));
        assertTrue(fanPost.getBooleanExtra("is_fan_extra", false));
    }

    @Test
    public void pagesBackToTheEdgeRefreshesAndInsertsNewerOnesAtTheTop() throws Exception {
        server.signIn(NORA);
        Activity screen = Screens.start(NotificationsActivity.class, new Intent(context, NotificationsActivity.class));
        RecyclerView list = screen.findViewById(R.id.notification_recycler_view);
        // The first page holds at least 10 rows, and a loading row may add one more.
        Screens.waitUntil("the first page", () -> list.getAdapter().getItemCount() >= 10);
        // Scrolling to the last adapter position is what asks for the older page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Exactly 12 means the second page arrived and the loading row was removed rather than
        // kept for a third page.
        Screens.waitUntil("the older page up to the edge, without the loading row", () -> list.getAdapter().getItemCount() == 12);
        // Scrolling and idling lays out row 11, which messages needs before it can read the oldest
        // message.
        list.scrollToPosition(11);
        Screens.idle();
        assertEquals("Tour diary, day 1", messages(screen).get(messages(screen).size() - 1));

        SwipeRefreshLayout refresh = screen.findViewById(R.id.notification_fragment_swipe_to_refresh);
        // The app's refresh listener is read from the layout's private field and called directly,
        // in place of a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Both conditions are polled: the spinner flag clears only after the reload, and the list
        // must hold a fresh first page again.
        Screens.waitUntil("the reloaded list", () -> !refresh.isRefreshing() && list.getAdapter().getItemCount() >= 10);
        list.scrollToPosition(0);
        Screens.idle();
        // After the reload, the newest entry is back at row 0.
        assertEquals("Tour diary, day 12", messages(screen).get(0));

        // The server gets a new comment on post 203, and then a push arrives as key/value pairs.
        // The open screen must put the new entry first without another pull.
        AnotherUser.comments(server, StandInServer.FREE_FAN, "fanwall", "203", "Lovely cover!");
        GooglePush.message("type", "comment", "title", "New comment", "msg", "Felix commented on your post",
                "uri", "/fanwall/post/203");
        Screens.waitUntil("the new one at the top", () -> "Felix commented on your post".equals(messages(screen).get(0)));
    }

    @Test
    public void videoRowsPlayOrExplainAnd401SignsOutAndAnEmptyListSaysSo() {
        server.signIn(StandInServer.FREE_FAN);
        Activity screen = Screens.start(NotificationsActivity.class, new Intent(context, NotificationsActivity.class));
        Screens.waitUntil("the notifications", () -> messages(screen).size() == 2);
        // The first of the free fan's 2 rows is a video; its tap waits on the server before the
        // player starts, hence tapAndWait.
        Intent video = tapAndWait(screen, 0);
        assertEquals(VodPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("url_to_play").endsWith("live/601.m3u8"));

        // The second row points at something the server does not hold, so the click yields the
        // error dialog instead of a new screen.
        row(screen, 1).performClick();
        Screens.waitUntil("the error", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Not found."));

        // A hash the server does not accept makes the next row tap fail with 401. The app must
        // then open the sign-in pager and clear the stored hash.
        AccountCredentials.INSTANCE.persistUserHash(context, "a-session-the-server-ended");
        Intent signIn = tapAndWait(screen, 0);
        assertEquals(ViewPagerActivity.class.getName(), signIn.getComponent().getClassName());
        assertTrue(AccountCredentials.INSTANCE.getUserHash().isEmpty());

        // A new screen instance is started for the artist, who has no notifications.
        server.signIn(StandInServer.ARTIST);
        Activity empty = Screens.start(NotificationsActivity.class, new Intent(context, NotificationsActivity.class));
        Screens.waitUntil("the empty message", () -> Screens.shows(empty, "You have no notifications yet."));
    }

    private long unviewed(String email) {
        // Reads the server's own records, each one read for its "viewed" flag, rather than the
        // screen. 0 therefore means the app reported every notification as viewed.
        return server.backend().notificationsFor(email).stream().filter(n -> !n.get("viewed").getAsBoolean()).count();
    }

    private static View row(Activity screen, int index) {
        RecyclerView list = screen.findViewById(R.id.notification_recycler_view);
        // findViewByPosition returns null for a row that is not laid out, so callers must only
        // pass visible positions, or performClick fails.
        return list.getLayoutManager().findViewByPosition(index);
    }

    private static Intent tap(Activity screen, int index) {
        row(screen, index).performClick();
        // getNextStartedActivity removes the intent from the queue; it is null when the click
        // started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static Intent tapAndWait(Activity screen, int index) {
        row(screen, index).performClick();
        // peek leaves the intent queued, so the poll does not consume what the next line returns.
        Screens.waitUntil("the next screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The messages of the rows the list shows, top to bottom */
    private static List<String> messages(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.notification_recycler_view);
        List<String> messages = new ArrayList<>();
        // getChildCount covers only attached rows, not the whole adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView message = list.getChildAt(i).findViewById(R.id.notification_message_text_view);
            if (message != null) {
                messages.add(message.getText().toString());
            }
        }
        return messages;
    }
}
