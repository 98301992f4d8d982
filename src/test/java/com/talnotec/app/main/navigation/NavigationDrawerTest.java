/*
 * Tests the navigation drawer, the toolbar icon, the offline banner and NavigationRouter.routeTo,
 * using the Drawer helper to open the drawer and choose rows by label. The first test walks every
 * drawer entry from the home screen. The second checks that a drawer opened by swipe and closed
 * with Back starts nothing. The third covers the toolbar icon, the settings screen's leave
 * confirmation and the connectivity banner. The last maps paths and full urls to screens for a
 * signed-in and then a signed-out user. Launches are read with getNextStartedActivity, which
 * removes each intent it returns.
 */
package com.talnotec.app.main.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.talnotec.app.Drawer;
import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.account.AccountCredentials;
import com.talnotec.app.authentication.ui.pager.ViewPagerActivity;
import com.talnotec.app.authentication.ui.splashscreen.SplashScreenActivity;
import com.talnotec.app.main.fanwall.FanWallActivity;
import com.talnotec.app.main.gigs.TicketsActivity;
import com.talnotec.app.main.help.HelpActivity;
import com.talnotec.app.main.homefeed.HomeFeedActivity;
import com.talnotec.app.main.livearchive.LiveArchivesActivity;
import com.talnotec.app.main.livestream.LiveStreamFeedActivity;
import com.talnotec.app.main.music.albums.AlbumsGridActivity;
import com.talnotec.app.main.notifications.NotificationsActivity;
import com.talnotec.app.main.photos.PhotosActivity;
import com.talnotec.app.main.settings.SettingsActivity;
import com.talnotec.app.main.videos.VideosActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {

    @Rule
    public final StandInServer server = new StandInServer();

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void theDrawerOpensEveryScreenAndShowsTheServersUnreadCount() {
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        HomeFeedActivity home = Screens.start(HomeFeedActivity.class, new Intent(context, HomeFeedActivity.class));
        // This waits for the unread count to load, which the server reports as 2 for this fan.
        Screens.waitUntil("the toolbar's unread count", () -> shown(home.findViewById(R.id.toolbar_notifications_count), "2"));

        ListView list = Drawer.open(home);
        // Position 0 is skipped, so the labels start at index 1. The adapter items are Strings,
        // and all 14 must appear in this order.
        assertEquals(Arrays.asList("Home", "Fan wall", "Notifications", "Live broadcast", "Live archives", "Tickets",
                        "Photos", "Videos", "Music", "Website", "Shop", "Settings", "Help", "Log out"),
                IntStream.range(1, list.getCount()).mapToObj(i -> (String) list.getAdapter().getItem(i)).collect(Collectors.toList()));
        // Each row's icon view holds a glyph from a string resource, checked here for Photos.
        assertEquals(context.getString(R.string.nav_icon_font_photos),
                ((TextView) Drawer.row(home, "Photos").findViewById(R.id.navigation_drawer_item_icon)).getText().toString());
        // The Notifications row repeats the toolbar's unread count.
        assertTrue(shown(Drawer.row(home, "Notifications").findViewById(R.id.navigation_drawer_item_count), "2"));
        // The row of the current screen gets the light gray background, and other rows do not.
        assertTrue(highlighted(Drawer.row(home, "Home")));
        assertFalse(highlighted(Drawer.row(home, "Photos")));

        // LinkedHashMap keeps insertion order, so Notifications is chosen last. That leaves screen
        // on it for the checks after the loop.
        Map<String, Class<? extends Activity>> screens = new LinkedHashMap<>();
        screens.put("Fan wall", FanWallActivity.class);
        screens.put("Live broadcast", LiveStreamFeedActivity.class);
        screens.put("Live archives", LiveArchivesActivity.class);
        screens.put("Tickets", TicketsActivity.class);
        screens.put("Photos", PhotosActivity.class);
        screens.put("Videos", VideosActivity.class);
        screens.put("Music", AlbumsGridActivity.class);
        screens.put("Settings", SettingsActivity.class);
        screens.put("Help", HelpActivity.class);
        screens.put("Notifications", NotificationsActivity.class);
        Activity screen = null;
        for (Map.Entry<String, Class<? extends Activity>> item : screens.entrySet()) {
            // Every choice is made from home's drawer, and Screens.next takes the activity it
            // started.
            Drawer.choose(home, item.getKey());
            screen = Screens.next(home);
            assertEquals(item.getKey(), item.getValue(), screen.getClass());
        }
        // On the last screen opened, Notifications, its own row is the highlighted one.
        Drawer.open(screen);
        assertTrue(highlighted(Drawer.row(screen, "Notifications")));
        // Choosing Home from another screen starts the wall with CLEAR_TOP, which brings back the
        // existing wall by clearing the activities above it.
        Drawer.choose(screen, "Home");
        Intent wall = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeFeedActivity.class.getName(), wall.getComponent().getClassName());
        assertTrue((wall.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Website and Shop open outside pages as ACTION_VIEW intents whose data is the matching
        // url string resource.
        for (String page : new String[]{"Website", "Shop"}) {
            Drawer.choose(home, page);
            Intent tab = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, tab.getAction());
            assertEquals(context.getString("Website".equals(page) ? R.string.uri_item_url_1 : R.string.uri_item_url_2),
                    tab.getDataString());
        }

        // Log out finishes home, clears the user hash and starts the splash, which then opens the
        // sign-in pager.
        Drawer.choose(home, "Log out");
        assertTrue(home.isFinishing());
        Activity splash = Screens.next(home);
        assertTrue(splash instanceof SplashScreenActivity);
        assertTrue(AccountCredentials.INSTANCE.getUserHash().isEmpty());
        Screens.waitUntil("the sign-in pager", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(Screens.next(splash) instanceof ViewPagerActivity);
    }

    @Test
    public void aDrawerSwipedOpenAfterAChoiceAndClosedWithBackDoesNotRepeatTheChoice() {
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        HomeFeedActivity home = Screens.start(HomeFeedActivity.class, new Intent(context, HomeFeedActivity.class));
        Drawer.choose(home, "Photos");
        assertTrue(Screens.next(home) instanceof PhotosActivity);

        DrawerLayout layout = home.findViewById(R.id.home_feed_drawer_layout);
        layout.openDrawer(GravityCompat.END);  // as an edge swipe opens it, not through the toolbar icon
        // Screens.frames waits until the drawer has finished opening before Back is pressed.
        Screens.frames(home, "the drawer to open", () -> layout.isDrawerOpen(GravityCompat.END));
        // With the drawer open, Back closes the drawer instead of leaving home.
        home.onBackPressed();
        Screens.frames(home, "the drawer to close", () -> !layout.isDrawerVisible(GravityCompat.END));
        Screens.idle();
        // Closing the drawer must not replay the earlier Photos choice, whose intent Screens.next
        // already took.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theToolbarIconGoesHomeThroughTheSettingsGuardAndTheBannerFollowsTheNetwork() {
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        NotificationsActivity notifications = Screens.start(NotificationsActivity.class, new Intent(context, NotificationsActivity.class));
        // Outside settings, the toolbar icon starts home at once.
        notifications.findViewById(R.id.toolbar_icon).performClick();
        assertEquals(HomeFeedActivity.class.getName(), shadowOf(notifications).getNextStartedActivity().getComponent().getClassName());

        SettingsActivity settings = Screens.start(SettingsActivity.class, new Intent(context, SettingsActivity.class));
        EditText firstName = settings.findViewById(R.id.first_name);
        // This waits until the profile has filled the first name and shown the save button, so the
        // edit below counts as a change.
        Screens.waitUntil("the profile", () -> "Sofia".equals(firstName.getText().toString())
                && settings.findViewById(R.id.save).getVisibility() == View.VISIBLE);
        // Editing the name makes settings ask for confirmation before leaving.
        firstName.setText("Sofi");
        settings.findViewById(R.id.toolbar_icon).performClick();
        Screens.idle();
        // Nothing starts until the dialog is answered.
        assertNull(shadowOf(settings).getNextStartedActivity());
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(leave.isShowing());
        // Confirming leaves settings, and home starts.
        leave.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(HomeFeedActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored afterwards.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // This reports a disconnected network and then broadcasts CONNECTIVITY_ACTION so listeners
        // read it again. The notifications screen, still open, shows its banner.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.idle();
        assertTrue(shown(notifications.findViewById(R.id.no_internet_connection_text), "No internet connection"));
        // Restoring the network and broadcasting again hides the banner.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.idle();
        assertEquals(View.GONE, notifications.findViewById(R.id.no_internet_connection_text).getVisibility());
    }

    @Test
    public void routesResolvePathsAndFullUrlsAndSignedOutOnlyTheOpenOnes() {
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        HomeFeedActivity home = Screens.start(HomeFeedActivity.class, new Intent(context, HomeFeedActivity.class));
        // Relative paths and full urls on the app's host both resolve, and an unknown path falls
        // back to notifications.
        Map<String, Class<? extends Activity>> routes = new LinkedHashMap<>();
        routes.put("/notifications", NotificationsActivity.class);
        routes.put("https://talnotec.example/live", LiveStreamFeedActivity.class);
        routes.put("/live_archives/video/601", LiveArchivesActivity.class);
        routes.put("https://talnotec.example/fanwall/post/201", FanWallActivity.class);
        routes.put("/tickets", TicketsActivity.class);
        routes.put("https://talnotec.example/photos", PhotosActivity.class);
        routes.put("/videos", VideosActivity.class);
        routes.put("https://talnotec.example/music", AlbumsGridActivity.class);
        routes.put("/settings/wallet", SettingsActivity.class);
        routes.put("https://talnotec.example/help", HelpActivity.class);
        // A wall post path opens another home screen carrying the post id.
        routes.put("/wall/post/112", HomeFeedActivity.class);
        routes.put("/no/such/screen", NotificationsActivity.class);
        Map<String, Intent> started = new LinkedHashMap<>();
        for (Map.Entry<String, Class<? extends Activity>> route : routes.entrySet()) {
            started.put(route.getKey(), route(home, route.getKey()));
            assertEquals(route.getKey(), route.getValue().getName(), started.get(route.getKey()).getComponent().getClassName());
        }
        // The id in the path's last segment arrives as the assetId extra.
        assertEquals("601", started.get("/live_archives/video/601").getStringExtra("assetId"));
        assertEquals("201", started.get("https://talnotec.example/fanwall/post/201").getStringExtra("assetId"));
        assertEquals("112", started.get("/wall/post/112").getStringExtra("assetId"));
        assertTrue(started.get("/settings/wallet").getBooleanExtra("show_wallet", false));
        // A url on another host is opened unchanged as a view intent.
        assertEquals("https://tickets.example.org/", route(home, "https://tickets.example.org/").getDataString());
        // These four start nothing, although routeTo still returns true for them.
        for (String nothing : new String[]{"", "/", "/wall", "https://talnotec.example/wall"}) {
            assertNull(nothing, route(home, nothing));
        }

        // After sign-out, routes are tried from the sign-in pager as a signed-out user.
        Drawer.choose(home, "Log out");
        Activity splash = Screens.next(home);
        Screens.waitUntil("the sign-in pager", () -> shadowOf(splash).peekNextStartedActivity() != null);
        ViewPagerActivity pager = (ViewPagerActivity) Screens.next(splash);
        // When signed out, screens that need an account, and the fallback for unknown paths, start
        // nothing.
        for (String closed : new String[]{"/photos", "https://talnotec.example/notifications", "/settings", "/no/such/screen"}) {
            assertNull(closed, route(pager, closed));
        }
        // Help stays open to signed-out users, while login and sign-up links go to the splash,
        // with the sign-up uri kept as the intent's data.
        assertEquals(HelpActivity.class.getName(), route(pager, "/help").getComponent().getClassName());
        assertEquals(SplashScreenActivity.class.getName(), route(pager, "https://talnotec.example/login").getComponent().getClassName());
        Intent signUp = route(pager, "https://talnotec.example/signup?code=4711&email=new@fans.example");
        assertEquals(SplashScreenActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals(Uri.parse("https://talnotec.example/signup?code=4711&email=new@fans.example"), signUp.getData());
    }

    /** Routes the uri from the screen; gives the intent of what it started, if anything */
    private static Intent route(FragmentActivity from, String uri) {
        // routeTo must return true for every uri tested, even those that start nothing.
        assertTrue(uri, NavigationRouter.Companion.routeTo(uri, true, from));
        // This removes the started intent, so each call sees only its own route's start, or null
        // when nothing started.
        return shadowOf(from).getNextStartedActivity();
    }

    private static boolean shown(View view, String text) {
        // The view must be visible and show exactly this text, and the cast requires a TextView.
        return view.getVisibility() == View.VISIBLE && text.equals(((TextView) view).getText().toString());
    }

    private boolean highlighted(View row) {
        // A highlighted row has a plain color background equal to grayLightColor. Any other kind
        // of background fails the instanceof check.
        return row.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) row.getBackground()).getColor() == ContextCompat.getColor(context, R.color.grayLightColor);
    }
}
