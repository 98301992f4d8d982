package com.talnotec.app.authentication;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.authentication.ui.pager.ViewPagerActivity;
import com.talnotec.app.authentication.ui.splashscreen.SplashScreenActivity;
import com.talnotec.app.main.homefeed.HomeFeedActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAndRoutingTest {

    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void signedOutTheSplashLeadsToTheSignInPager() {
        Activity splash = Screens.start(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        Screens.waitUntil("the splash to move on", () -> org.robolectric.Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        Activity next = Screens.next(splash);
        assertTrue(next instanceof ViewPagerActivity);
        System.out.println(Screens.texts(next.getWindow().getDecorView()));
    }

    @Test
    public void signedInTheSplashLeadsToTheHomeWall() {
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        Activity splash = Screens.start(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        Screens.waitUntil("the splash to move on", () -> org.robolectric.Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        Activity next = Screens.next(splash);
        assertTrue(next instanceof HomeFeedActivity);
        Screens.waitUntil("the wall", () -> Screens.shows(next, "Good morning"));
        System.out.println(Screens.texts(next.getWindow().getDecorView()));
    }
}
