/*
 * Helpers that let tests read and drive the wall screens as a user would: open the home wall and
 * wait for it, find a post row, click, refresh, and work with dialogs. Most actions end with
 * Screens.idle, so queued main-thread work has run before the caller checks the screen. Waiting
 * goes through await, which on a time-out adds everything the screen and any open dialog show to
 * the failure message.
 */
package com.talnotec.app.main.wallbase;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.main.homefeed.HomeFeedActivity;
import com.talnotec.app.main.widget.PostItemView;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;


/** Reading and using the wall screens as a user does */
public final class Walls {

    private Walls() {
    }

    /** The home wall as the splash screen opens it for a signed-in user, once its first page has come */
    public static HomeFeedActivity openHomeWall(StandInServer server, String email) {
        // Signing in before the screen starts makes its first page request for that user; the wall
        // counts as loaded once it shows "Share the app" and is not refreshing.
        server.signIn(email);
        HomeFeedActivity wall = Screens.start(HomeFeedActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), HomeFeedActivity.class));
        awaitLoaded(wall, "Share the app");
        return wall;
    }

    public static void awaitLoaded(Activity wall, String text) {
        // The text alone is not enough; the wait also requires that no refresh is in progress.
        await(wall, "the wall to show " + text, () -> !refreshing(wall) && Screens.shows(wall, text));
    }

    /** Waits for the condition; on a time-out, says what the screen shows */
    public static void await(Activity activity, String what, java.util.function.BooleanSupplier condition) {
        try {
            Screens.waitUntil(what, condition);
        } catch (AssertionError timeout) {
            // A dialog is added only while it is still showing, so one dismissed earlier in the
            // test does not clutter the message; the time-out message stays first.
            Dialog dialog = ShadowDialog.getLatestDialog();
            throw new AssertionError(timeout.getMessage() + "; shown: " + Screens.texts(activity.getWindow().getDecorView())
                    + (dialog != null && dialog.isShowing() ? "; dialog: " + dialogTexts(dialog) : ""));
        }
    }

    public static boolean refreshing(Activity activity) {
        // The home wall and the comments screen use different refresh layouts, and the home one is
        // tried first.
        SwipeRefreshLayout refresh = activity.findViewById(R.id.home_feed_swipe_to_refresh);
        if (refresh == null) {
            refresh = activity.findViewById(R.id.comments_swipe_to_refresh);
        }
        // A screen with neither layout counts as refreshing, so awaitLoaded never succeeds there
        // and times out instead.
        return refresh == null || refresh.isRefreshing();
    }

    public static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.comments_recycler_view);
    }

    /** The post shown on screen whose texts contain the text */
    public static PostItemView row(Activity activity, String text) {
        // Only the children laid out now are searched, so posts off screen are not found until
        // scrollTo brings them in.
        Screens.idle();
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            PostItemView item = list.getChildAt(i).findViewById(R.id.post_item_view);
            if (item != null && Screens.texts(item).stream().anyMatch(t -> t.contains(text))) {
                return item;
            }
        }
        // fail throws, so the return below is never reached.
        fail("no post on screen shows " + text + ": " + Screens.texts(list));
        return null;
    }

    /** Scrolls the list so that the adapter position is laid out */
    public static void scrollTo(Activity activity, int position) {
        list(activity).scrollToPosition(position);
        Screens.idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        Screens.idle();
    }

    /** Pulls the list down as the user does to refresh it */
    public static void pullToRefresh(Activity activity, int refreshLayoutId) {
        SwipeRefreshLayout refresh = activity.findViewById(refreshLayoutId);
        try {
            // SwipeRefreshLayout keeps its listener in a private field with no getter, and
            // setRefreshing(true) from code does not call it. So the spinner is set and the
            // listener is called directly, as a user's pull would do.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            refresh.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // If the field cannot be found or read, the test fails with the reflection error as
            // its cause.
            throw new AssertionError(e);
        }
    }

    /** The dialog shown last, with its visible action texts */
    public static Dialog dialog() {
        Screens.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was shown and then dismissed is still the latest one, so isShowing is
        // checked too.
        if (dialog == null || !dialog.isShowing()) {
            fail("no dialog is shown");
        }
        return dialog;
    }

    public static boolean shown(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        // Walks from the view up through its parents; if any of them is not VISIBLE, the view is
        // hidden. A missing id leaves view null, so the loop never runs and the result is false.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return view != null;
    }

    public static String dialogTexts(Dialog dialog) {
        // The texts are joined with " | " so they stay apart in a time-out message.
        return String.join(" | ", Screens.texts(dialog.getWindow().getDecorView()));
    }

    /** Clicks the item with the text in the items list of the AlertDialog shown last */
    public static void chooseItem(String text) {
        android.app.AlertDialog dialog = (android.app.AlertDialog) dialog();
        android.widget.ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Items are matched by their exact string form, and the first match wins.
            if (String.valueOf(items.getAdapter().getItem(i)).equals(text)) {
                // The click goes through the ListView so its item click listener runs; a fresh row
                // view is made for the call, and the position also serves as the id.
                items.performItemClick(items.getAdapter().getView(i, null, (ViewGroup) items), i, i);
                Screens.idle();
                return;
            }
        }
        fail("the dialog has no item " + text);
    }
}
