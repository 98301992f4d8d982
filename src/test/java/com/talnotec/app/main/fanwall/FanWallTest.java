/*
 * Robolectric tests of the fan wall screen, each signed in as one account on the backend the
 * server rule provides. The first test follows a post all the way through: the drawer item opens
 * the fan wall, the fan wall opens the compose screen with the fan flag set, the message is stored
 * on the backend, and the post shows up on the wall once the compose result is handed back. The
 * other tests check that a free account is sent to the subscription screen, that blocking hides
 * posts behind a label until they are unblocked, and which overflow actions each role gets.
 */
package com.talnotec.app.main.fanwall;

import static com.talnotec.app.main.wallbase.Walls.click;
import static com.talnotec.app.main.wallbase.Walls.dialog;
import static com.talnotec.app.main.wallbase.Walls.openHomeWall;
import static com.talnotec.app.main.wallbase.Walls.row;
import static com.talnotec.app.main.wallbase.Walls.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.talnotec.app.Drawer;
import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.data.DatabaseHelper;
import com.talnotec.app.main.homefeed.HomeFeedActivity;
import com.talnotec.app.main.homefeed.makepost.MakeAPostActivity;
import com.talnotec.app.main.managers.LiveStreamManager;
import com.talnotec.app.main.subscriptions.SubscriptionActivity;
import com.talnotec.app.main.wallbase.Walls;
import com.talnotec.app.main.widget.PostItemView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.NoSuchElementException;

@RunWith(RobolectricTestRunner.class)
public class FanWallTest {

    /**
     * JUnit 4 builds a new test instance, and so a new rule object, for every test method.
     */
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void aSubscribedFanOpensTheFanWallFromTheDrawerAndPostsOnIt() {
        // The subscription is made before the home wall opens, so the account is already
        // subscribed when the screens load. The free-fan test below shows that an unsubscribed
        // account is sent elsewhere when it taps the post button.
        server.backend().subscribe(StandInServer.SUBSCRIBED_FAN);
        HomeFeedActivity home = openHomeWall(server, StandInServer.SUBSCRIBED_FAN);
        Drawer.choose(home, "Fan wall");
        // Robolectric records the intent the drawer item started but does not launch it, so the
        // test pops that intent and builds the fan wall from it.
        Intent open = shadowOf(home).getNextStartedActivity();
        // The controller is kept because the test pauses, stops and later restarts this same
        // instance.
        ActivityController<FanWallActivity> controller = Robolectric.buildActivity(FanWallActivity.class, open).setup();
        FanWallActivity fanWall = controller.get();
        Walls.awaitLoaded(fanWall, "Who else is going to Berlin?");
        assertTrue(Screens.shows(fanWall, "felixbrandt"));
        assertTrue(Screens.shows(fanWall, "Front row in Lisbon, best night ever!"));
        // The home wall's post must not appear here, because the fan wall lists its own feed.
        assertFalse(Screens.shows(fanWall, "Good morning, fans!"));

        click(fanWall.getWindow().getDecorView(), R.id.fan_post_button);
        Intent make = shadowOf(fanWall).getNextStartedActivity();
        // The compose screen learns that the post is for the fan wall from this flag in the
        // "MakeAPost" bundle.
        assertTrue(make.getBundleExtra("MakeAPost").getBoolean("is_fan_extra"));
        // The wall is paused and stopped as it would be when another screen covers it. The
        // restart().resume() call further down needs it to be in the stopped state.
        controller.pause().stop();
        Activity makeAPost = Screens.start(MakeAPostActivity.class, make);
        ((EditText) makeAPost.findViewById(R.id.post_message_edit_text)).setText("See you all in Berlin!");
        click(makeAPost.getWindow().getDecorView(), R.id.post_to_wall_text_view);
        // Sending does not finish within the click, so the test waits until the compose screen
        // finishes itself.
        Screens.waitUntil("the post to be sent", makeAPost::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(makeAPost).getResultCode());
        assertEquals("See you all in Berlin!", server.backend().newestPost("fanwall").get("msg").getAsString());

        // Robolectric does not route results back on its own. receiveResult delivers the compose
        // result for the same intent before the wall is brought back to the front.
        shadowOf(fanWall).receiveResult(make, Activity.RESULT_OK, null);
        controller.restart().resume();
        Walls.awaitLoaded(fanWall, "See you all in Berlin!");
        // The new row carries the signed-in account's user name, which shows the post was stored
        // under the poster.
        assertEquals("sofialind", Walls.text(row(fanWall, "See you all in Berlin!"), R.id.username));
    }

    @Test
    public void aFreeFanIsAskedToSubscribeToPost() {
        FanWallActivity fanWall = openFanWall(StandInServer.FREE_FAN);
        // the gate follows the app environment, which the system's connectivity broadcast makes the screen load
        fanWall.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The click comes only after this wait, so the gate reads an environment that has loaded.
        Screens.waitUntil("the app environment", () -> LiveStreamManager.INSTANCE.getAppEnvironment() != null);
        click(fanWall.getWindow().getDecorView(), R.id.fan_post_button);
        // A free account is sent to the subscription screen instead of the compose screen.
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(fanWall).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void blockingAFanHidesTheirPostsUntilUnblocked() {
        FanWallActivity fanWall = openFanWall(StandInServer.SUBSCRIBED_FAN);
        click(row(fanWall, "Who else is going to Berlin?"), R.id.overflow_button);
        // Blocking is offered on another fan's post. After the block, the post's text is replaced
        // by the blocked label.
        click(dialog().getWindow().getDecorView(), R.id.block_user_button);
        Screens.waitUntil("the blocked label", () -> Screens.shows(fanWall, fanWall.getString(R.string.user_blocked)));
        assertFalse(Screens.shows(fanWall, "Who else is going to Berlin?"));

        // the server holds the block: a refresh keeps the label
        Walls.pullToRefresh(fanWall, R.id.home_feed_swipe_to_refresh);
        Screens.waitUntil("the refresh", () -> !Walls.refreshing(fanWall));
        assertTrue(Screens.shows(fanWall, fanWall.getString(R.string.user_blocked)));

        // the label expands the post; the post's menu then offers to unblock
        PostItemView blocked = row(fanWall, fanWall.getString(R.string.user_blocked));
        // Tapping the blocked label shows the hidden text in place, without unblocking the author.
        click(blocked, R.id.blocked_content_text_view);
        Screens.waitUntil("the post to show", () -> Screens.shows(fanWall, "Who else is going to Berlin?"));
        click(row(fanWall, "Who else is going to Berlin?"), R.id.overflow_button);
        Dialog actions = dialog();
        assertTrue(shown(actions, R.id.unblock_user_button));
        assertFalse(shown(actions, R.id.block_user_button));
        click(actions.getWindow().getDecorView(), R.id.unblock_user_button);
        // Post 202 is the Berlin question, as the manager's delete in the next test confirms. The
        // unblock is awaited in the local database, so the refresh that follows reads the updated
        // owner.
        Screens.waitUntil("the unblock", () -> !DatabaseHelper.getInstance().getPost("202").getOwner().isBlocked());

        Walls.pullToRefresh(fanWall, R.id.home_feed_swipe_to_refresh);
        Screens.waitUntil("the refresh", () -> !Walls.refreshing(fanWall));
        assertFalse(Screens.shows(fanWall, fanWall.getString(R.string.user_blocked)));
        assertTrue(Screens.shows(fanWall, "Who else is going to Berlin?"));
    }

    @Test
    public void theActionsOfAFanPostFollowTheRole() {
        // the owner edits and deletes, nobody shares a fan post
        FanWallActivity fanWall = openFanWall(StandInServer.SUBSCRIBED_FAN);
        // This post belongs to the subscribed fan, so the owner's actions apply to it.
        click(row(fanWall, "Front row in Lisbon"), R.id.overflow_button);
        Dialog actions = dialog();
        assertTrue(shown(actions, R.id.edit_action) && shown(actions, R.id.delete_action));
        assertFalse(shown(actions, R.id.share_action) || shown(actions, R.id.report_post_inappropriate)
                || shown(actions, R.id.block_user_button));
        // Each dialog is dismissed before the next overflow tap, so that dialog() returns the new
        // dialog.
        actions.dismiss();

        // another fan reports and blocks
        click(row(fanWall, "Who else is going to Berlin?"), R.id.overflow_button);
        actions = dialog();
        assertTrue(shown(actions, R.id.report_post_inappropriate) && shown(actions, R.id.block_user_button));
        assertFalse(shown(actions, R.id.edit_action) || shown(actions, R.id.delete_action));
        actions.dismiss();

        // the manager deletes and blocks, and doesn't edit a fan's post
        fanWall = openFanWall(StandInServer.MANAGER);
        click(row(fanWall, "Who else is going to Berlin?"), R.id.overflow_button);
        actions = dialog();
        assertTrue(shown(actions, R.id.delete_action) && shown(actions, R.id.block_user_button));
        assertFalse(shown(actions, R.id.edit_action) || shown(actions, R.id.report_post_inappropriate));
        click(actions.getWindow().getDecorView(), R.id.delete_action);
        // fanWall is reassigned above, so the lambda needs this copy, which is effectively final.
        FanWallActivity managerWall = fanWall;
        Walls.await(managerWall, "the post to go", () -> !Screens.shows(managerWall, "Who else is going to Berlin?"));
        // The backend throws NoSuchElementException for a post id it no longer holds, which proves
        // the delete reached the server.
        assertThrows(NoSuchElementException.class, () -> server.backend().post("202"));
    }

    /** The fan wall as the drawer's "Fan wall" item opens it */
    private FanWallActivity openFanWall(String email) {
        server.signIn(email);
        // The screen is started from an explicit intent with no extras. The helper then waits for
        // a post that every account in these tests can see.
        FanWallActivity fanWall = Screens.start(FanWallActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), FanWallActivity.class));
        Walls.awaitLoaded(fanWall, "Who else is going to Berlin?");
        return fanWall;
    }
}
