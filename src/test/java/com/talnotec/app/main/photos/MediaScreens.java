package com.talnotec.app.main.photos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnotec.app.Drawer;
import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.authentication.ui.splashscreen.SplashScreenActivity;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The user's and the display's part with the photo and video screens: the way there from the signed-in start
 * (splash, home wall, the drawer's item), taps a moment apart, touch gestures, and the frames that let
 * scrolling, dragging and animations go on
 */
public final class MediaScreens {

    private MediaScreens() {
    }

    /** Signs the user in, starts the launcher and picks the drawer's item on the home wall */
    public static Activity openFromDrawer(StandInServer server, String email, String item) {
        server.signIn(email);
        // ACTION_MAIN is how the launcher starts the app.
        Activity splash = Screens.start(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        // The splash moves on only after its own checks, so this waits until it has started the
        // next screen.
        Screens.waitUntil("the splash to move on", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity home = Screens.next(splash);
        Drawer.choose(home, item);
        return Screens.next(home);
    }

    /** The view with the id in the list's row at the position, scrolled into sight */
    public static View item(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so the row
        // is scrolled to and layout is let run first.
        list.scrollToPosition(position);
        Screens.idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The user scrolls to the list's end and waits for what the list shows next */
    public static void scrollToEnd(RecyclerView list, String what, int count) {
        // A page holds 10 items, and showing the last one (position 9) is what makes the list ask
        // for the next page.
        Screens.waitUntil("the first page", () -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        Screens.waitUntil(what, () -> list.getAdapter().getItemCount() == count);
        list.scrollToPosition(count - 1);
        settle();
    }

    /** Lets half a second pass, for what the app still asks the server */
    public static void settle() {
        // Wall-clock time, not the main looper's clock, so work done off the looper gets a real
        // half second.
        long end = System.currentTimeMillis() + 500;
        Screens.waitUntil("a moment", () -> System.currentTimeMillis() > end);
    }

    /** A tap a moment after the last one (the app's click guards take taps a second apart) */
    public static void tap(View view) {
        // This moves the main looper's clock on by one second, which is what the click guards
        // measure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        Screens.idle();
    }

    /** A finger moving across the view from one point to the other */
    public static void swipe(View view, float fromX, float fromY, float toX, float toY) {
        // All events share the down time t, and each one comes 10 ms after the one before.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Step i is i tenths of the way: from y 10 to y 110, step 3 is at 40.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        // The finger lifts at t + 110, 10 ms after the last move at t + 100.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, toY, 0));
        Screens.idle();
    }

    /**
     * A pull on the list: the finger goes down the list, and once the spinner has come down the library calls the
     * app's refresh listener (its animation does not end under Robolectric, so that last step is done here)
     */
    public static void pullToRefresh(SwipeRefreshLayout layout) {
        // The finger runs down the middle, from 10 px below the top to 10 px above the bottom.
        swipe(layout, layout.getWidth() / 2f, 10, layout.getWidth() / 2f, layout.getHeight() - 10);
        try {
            // If the library's private field is not found, the test fails with an AssertionError
            // rather than skipping the refresh.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Screens.idle();
    }

    /** Two fingers spreading apart in the middle of the view */
    public static void pinchOut(View view) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The second finger gets pointer id 1, and the first keeps the default 0.
        fingers[1].id = 1;
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - 20, y, 0));
        for (int i = 0; i <= 10; i++) {
            MotionEvent.PointerCoords first = new MotionEvent.PointerCoords();
            MotionEvent.PointerCoords second = new MotionEvent.PointerCoords();
            first.x = x - 20 - i * 10;
            second.x = x + 20 + i * 10;
            first.y = second.y = y;
            first.pressure = second.pressure = first.size = second.size = 1;
            // Step 0 puts the second finger down, with its pointer index 1 in the action bits;
            // later steps move both fingers 10 px further out each, reaching 240 px apart at step
            // 10.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
                    : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 + i * 10, action, 2, fingers,
                    new MotionEvent.PointerCoords[]{first, second}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        Screens.idle();
    }
}
