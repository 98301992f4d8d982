/*
 * Robolectric tests of the help screen and the web page screen. The first test opens help from the
 * drawer, checks the version label, and taps each page button, expecting a VIEW intent for its
 * page that carries the custom tabs session extra. The second opens a page through
 * NavigationRouter and checks that the title is shown and that the web view loaded the URL with a
 * scheme added.
 */
package com.talnotec.app.main.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import com.talnotec.app.Drawer;
import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.main.homefeed.HomeFeedActivity;
import com.talnotec.app.main.homefeed.WebViewActivity;
import com.talnotec.app.main.navigation.NavigationRouter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Rule
    public final StandInServer server = new StandInServer();

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void helpShowsTheVersionAndOpensEachPageInACustomTab() {
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        HomeFeedActivity home = Screens.start(HomeFeedActivity.class, new Intent(context, HomeFeedActivity.class));
        Drawer.choose(home, "Help");
        Activity help = Screens.next(home);
        assertTrue(help instanceof HelpActivity);
        assertTrue(Screens.shows(help, "Version 1.0 (1)"));

        // The map is keyed by button id because two buttons open the same page. LinkedHashMap
        // keeps the buttons in the order they are inserted.
        Map<Integer, String> pages = new LinkedHashMap<>();
        pages.put(R.id.help_terms_and_conditions_button, "https://www.gigplatform.example/platform-user-agreement/");
        pages.put(R.id.help_privacy_policy_button, "https://www.gigplatform.example/platform-privacy-policy/");
        pages.put(R.id.help_faq_button, "https://help.gigplatform.example/");
        pages.put(R.id.help_about_button, "https://www.gigplatform.example/about/");
        pages.put(R.id.help_contact_us_button, "https://help.gigplatform.example/");
        for (Map.Entry<Integer, String> page : pages.entrySet()) {
            help.findViewById(page.getKey()).performClick();
            Screens.idle();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop
            // checks only the intent its own click started.
            Intent tab = shadowOf(help).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, tab.getAction());
            assertEquals(page.getValue(), tab.getDataString());
            assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        }
    }

    @Test
    public void theWebPageShowsItsTitleAndLoadsItsUrl() {
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        HomeFeedActivity home = Screens.start(HomeFeedActivity.class, new Intent(context, HomeFeedActivity.class));
        NavigationRouter.Companion.openWebViewActivity("talnotec.example/tour", "Tour dates", home);
        Activity page = Screens.next(home);
        assertTrue(page instanceof WebViewActivity);
        assertTrue(Screens.shows(page, "Tour dates"));
        assertEquals("http://talnotec.example/tour", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
