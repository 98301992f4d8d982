package com.talnotec.app;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The user's part with the navigation drawer of a main screen (the menu icon, a tap on an item) and the display's
 * part: the frames that let the drawer slide open and closed
 */
public final class Drawer {

    private Drawer() {
    }

    /** Taps the toolbar's menu icon and lets the drawer slide open; gives the drawer's list */
    public static ListView open(Activity screen) {
        screen.findViewById(R.id.toolbar_menu_icon).performClick();
        DrawerLayout layout = screen.findViewById(R.id.home_feed_drawer_layout);
        // The drawer sits at the END edge; frames are drawn so that its slide runs.
        Screens.frames(screen, "the drawer to open", () -> layout.isDrawerOpen(GravityCompat.END));
        return screen.findViewById(R.id.right_drawer_list_home_feed);
    }

    /**
     * Opens the drawer (unless it is open), taps the item with the title and lets the drawer close, which runs the
     * item's navigation
     */
    public static void choose(Activity screen, String title) {
        DrawerLayout layout = screen.findViewById(R.id.home_feed_drawer_layout);
        ListView list = layout.isDrawerOpen(GravityCompat.END) ? screen.findViewById(R.id.right_drawer_list_home_feed)
                : open(screen);
        int position = position(list, title);
        // The row passed is a fresh view from the adapter, and the position serves as the id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Waits until the drawer is fully closed, not just closing, since only then does the
        // navigation run; idle then runs what it posted.
        Screens.frames(screen, "the drawer to close", () -> !layout.isDrawerVisible(GravityCompat.END));
        Screens.idle();
    }

    /** The drawer's row for the item with the title, as the list shows it */
    public static View row(Activity screen, String title) {
        ListView list = screen.findViewById(R.id.right_drawer_list_home_feed);
        return list.getAdapter().getView(position(list, title), null, list);
    }

    private static int position(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            // Items are matched with equals against the title, so the adapter's items must be the
            // title strings; the first match wins.
            if (title.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("no drawer item " + title);
    }
}
