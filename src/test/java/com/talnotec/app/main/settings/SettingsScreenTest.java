/*
 * Robolectric tests of how SettingsActivity builds its tab pager and how it handles leaving. The
 * tabs depend on the signed-in role and on the app environment held by LiveStreamManager.INSTANCE,
 * which is shared across tests, so each test clears or sets it before opening the screen; the
 * show_wallet and show_subscription extras choose the selected tab. Other tests check that leaving
 * with an edited profile shows a confirmation dialog, including after a rotation, and that a
 * screen whose environment request failed still lets the user go home or back.
 */
package com.talnotec.app.main.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.data.models.authentication.AppEnvironment;
import com.talnotec.app.main.homefeed.HomeFeedActivity;
import com.talnotec.app.main.managers.LiveStreamManager;
import com.talnotec.app.main.navigation.NavigationRouter;
import com.talnotec.app.network.ApiService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void theDrawerItemOpensSettingsAfterFetchingTheMissingEnvironment() {
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        HomeFeedActivity home = Screens.start(HomeFeedActivity.class, new Intent());
        // The environment is cleared after home has started, so the settings screen must fetch it
        // itself before it can build the tabs.
        LiveStreamManager.INSTANCE.setAppEnvironment(null);

        // Routing uses the settings item's uri string; Screens.next then takes the activity that
        // home started.
        NavigationRouter.Companion.routeTo(home.getString(R.string.uri_item_settings), true, home);
        SettingsActivity settings = (SettingsActivity) Screens.next(home);
        Screens.waitUntil("the settings tabs", () -> Screens.shows(settings, "SUBSCRIPTION"));

        // The fetch filled the shared environment; a subscribed fan gets all three tabs, and
        // without extras the pager starts on the profile.
        assertNotNull(LiveStreamManager.INSTANCE.getAppEnvironment());
        assertEquals(List.of("PROFILE", "WALLET", "SUBSCRIPTION"), tabs(settings));
        assertEquals(0, pager(settings).getCurrentItem());
        assertTrue(Screens.shows(settings, "SETTINGS"));
    }

    @Test
    public void theTabsFollowTheRoleAndTheEnvironmentAndTheExtrasPickOne() {
        // Cleared first so that the artist's screen also fetches the environment.
        LiveStreamManager.INSTANCE.setAppEnvironment(null);
        server.signIn(StandInServer.ARTIST);
        SettingsActivity artist = open(true, false);
        // An artist gets only the profile tab, and with a single tab the tab strip is hidden.
        assertEquals(List.of("PROFILE"), tabs(artist));
        assertEquals(View.GONE, artist.findViewById(R.id.settingsTabLayout).getVisibility());

        // The artist's screen is closed before another account signs in within the same test.
        Screens.endActivities();
        server.signIn(StandInServer.FREE_FAN);
        // open(false, true) selects the subscription tab, which is index 2 when all three tabs
        // exist.
        SettingsActivity fan = open(false, true);
        assertEquals(List.of("PROFILE", "WALLET", "SUBSCRIPTION"), tabs(fan));
        assertEquals(2, pager(fan).getCurrentItem());
        // a push "coins_credited" while the screen is open selects the wallet tab
        fan.settingsItemSelected(true, false);
        assertEquals(1, pager(fan).getCurrentItem());

        Screens.endActivities();
        // Replacing the fetched environment with one whose hasSubscriptions is false drops the
        // subscription tab; the wallet then sits at index 1, and show_wallet selects it.
        LiveStreamManager.INSTANCE.setAppEnvironment(new Gson().fromJson("{\"hasSubscriptions\":false}", AppEnvironment.class));
        SettingsActivity noSubscriptions = open(true, false);
        assertEquals(List.of("PROFILE", "WALLET"), tabs(noSubscriptions));
        assertEquals(1, pager(noSubscriptions).getCurrentItem());
    }

    @Test
    public void leavingWhileEditingTheProfileAsksFirst() {
        server.signIn(StandInServer.FREE_FAN);
        SettingsActivity settings = open(false, false);
        EditText firstName = settings.findViewById(R.id.first_name);
        // Waiting for the loaded first name makes sure the edit below differs from the stored
        // profile.
        Screens.waitUntil("the profile", () -> "Felix".equals(firstName.getText().toString()));
        firstName.setText("Felipe");

        // With an unsaved edit, the toolbar icon shows a confirmation dialog and starts nothing.
        settings.onIconClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(settings.getString(R.string.user_details_changed_dialog_title), shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(settings).peekNextStartedActivity());

        // The positive button throws the edit away: the field returns to the stored first name and
        // home is started.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals("Felix", firstName.getText().toString());
        Intent home = shadowOf(settings).getNextStartedActivity();
        assertEquals(HomeFeedActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void whenTheEnvironmentCannotBeFetchedBackLeavesAndTheToolbarIconGoesHome() {
        server.signIn(StandInServer.FREE_FAN);
        LiveStreamManager.INSTANCE.setAppEnvironment(null);
        // the environment's request fails: the API is a closed port while the screen starts
        String api = System.getProperty(ApiService.BASE_URL_PROPERTY);
        System.setProperty(ApiService.BASE_URL_PROPERTY, "http://127.0.0.1:1/v1.3/");
        SettingsActivity settings;
        try {
            settings = Screens.start(SettingsActivity.class, intent(false, false));
        } finally {
            System.setProperty(ApiService.BASE_URL_PROPERTY, api);
        }
        // No tab layout exists, because the tabs are built only from a fetched environment.
        assertNull(settings.findViewById(R.id.settingsTabLayout));

        // Even without tabs, the icon starts home and back finishes the screen.
        settings.onIconClick();
        assertEquals(HomeFeedActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void afterARotationLeavingWhileEditingTheProfileStillAsksFirst() {
        server.signIn(StandInServer.FREE_FAN);
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class, intent(false, false)).setup();
        Screens.waitUntil("the profile", () -> screen.get().findViewById(R.id.first_name) != null
                && "Felix".equals(((EditText) screen.get().findViewById(R.id.first_name)).getText().toString()));
        // recreate happens after the profile has loaded; the rebuilt instance from screen.get()
        // must still notice the edit and ask before leaving.
        screen.recreate();
        Screens.idle();
        SettingsActivity settings = screen.get();
        ((EditText) settings.findViewById(R.id.first_name)).setText("Felipe");

        settings.onIconClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(settings.getString(R.string.user_details_changed_dialog_title), shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(settings).peekNextStartedActivity());
    }

    /** Opens the settings as BaseActivity.settingsItemSelected does */
    private static SettingsActivity open(boolean wallet, boolean subscription) {
        SettingsActivity settings = Screens.start(SettingsActivity.class, intent(wallet, subscription));
        // The tab layout is absent until an environment is known, so waiting for it also covers
        // the environment fetch.
        Screens.waitUntil("the settings pager", () -> settings.findViewById(R.id.settingsTabLayout) != null);
        return settings;
    }

    private static Intent intent(boolean wallet, boolean subscription) {
        return new Intent(ApplicationProvider.getApplicationContext(), SettingsActivity.class)
                .putExtra("show_wallet", wallet)
                .putExtra("show_subscription", subscription);
    }

    private static ViewPager pager(SettingsActivity settings) {
        return settings.findViewById(R.id.settingsViewPager);
    }

    /**
     * Reads each tab title in order; String.valueOf turns a null title into "null" instead of
     * throwing.
     */
    private static List<String> tabs(SettingsActivity settings) {
        TabLayout tabs = settings.findViewById(R.id.settingsTabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }
}
