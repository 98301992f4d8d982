/*
 * Checks how a signed-in session is checked again when the home screen resumes. A role changed on
 * the server sends the user through the splash and back to the wall with the new role. A user hash
 * the server rejects clears the stored credentials and user details and ends at the sign-in pager.
 * SignInPager.open and next walk the chain of started activities, and the test checks that each
 * screen is finishing as the next one starts.
 */
package com.talnotec.app.main.mainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.account.AccountCredentials;
import com.talnotec.app.authentication.SignInPager;
import com.talnotec.app.authentication.ui.pager.ViewPagerActivity;
import com.talnotec.app.authentication.ui.splashscreen.SplashScreenActivity;
import com.talnotec.app.main.homefeed.HomeFeedActivity;
import com.talnotec.app.utility.UserDetails;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StayingSignedInTest {

    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void aRoleChangedOnTheServerSendsTheUserThroughTheSplashWhenTheAppIsResumed() {
        // the fan signed in before the subscription: the app stored the free role
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        server.backend().subscribe(StandInServer.SUBSCRIBED_FAN);

        Activity home = SignInPager.open();
        assertTrue(home instanceof HomeFeedActivity);
        // Home sees the changed role, finishes and starts the splash; by then the stored role is
        // the subscribed one.
        Activity splash = SignInPager.next(home);
        assertTrue(splash instanceof SplashScreenActivity);
        assertTrue(home.isFinishing());
        assertEquals(UserDetails.ROLE_SUBSCRIBED_USER, UserDetails.getInstance().getRoleId());
        // The splash then leads straight back to the wall, which loads its greeting.
        Activity again = SignInPager.next(splash);
        assertTrue(again instanceof HomeFeedActivity);
        Screens.waitUntil("the wall", () -> Screens.shows(again, "Good morning"));
    }

    @Test
    public void aUserHashTheServerRejectsOnResumeSignsTheUserOutToThePager() {
        server.signIn(StandInServer.FREE_FAN);
        // An ACTION_MAIN intent starts the splash the way the launcher would.
        Activity splash = Screens.start(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        Screens.waitUntil("the splash to move on", () -> shadowOf(splash).peekNextStartedActivity() != null);
        // The home screen is built by hand from the splash's intent, which keeps its controller
        // for pause and resume.
        ActivityController<HomeFeedActivity> home = Robolectric.buildActivity(HomeFeedActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        Screens.waitUntil("the wall", () -> Screens.shows(home.get(), "Good morning"));

        // the server has ended the session meanwhile: the app's hash is one it no longer knows
        AccountCredentials.INSTANCE.persistUserHash(ApplicationProvider.getApplicationContext(), "ended0session");
        // Pausing and resuming runs the resume-time check against the replaced hash.
        home.pause().resume();

        Activity next = SignInPager.next(home.get());
        assertTrue(next instanceof SplashScreenActivity);
        assertTrue(home.get().isFinishing());
        // The rejected session is wiped: the hash is empty and no user data remains.
        assertTrue(AccountCredentials.INSTANCE.getUserHash().isEmpty());
        assertFalse(UserDetails.getInstance().hasData());
        // With nothing stored, the splash now routes to the sign-in pager.
        assertTrue(SignInPager.next(next) instanceof ViewPagerActivity);
    }
}
