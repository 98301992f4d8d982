/*
 * Robolectric tests of where the app goes from its splash screen and how sign-up and
 * password-reset links route into the sign-in pager. Each test runs against the StandInServer
 * rule, which can sign a fan in beforehand and exposes a backend whose mailed codes and stored
 * accounts the tests read back. The splash tests start SplashScreenActivity, wait until it has
 * started another activity and check which one. The link tests request a code through ApiService,
 * fetch it with SignInPager.mailedCode, and open the pager on a link carrying that code and email.
 * They then fill in the page it shows and check both the next screen and what the backend stored.
 */
package com.talnotec.app.authentication;

import static com.talnotec.app.authentication.SignInPager.click;
import static com.talnotec.app.authentication.SignInPager.page;
import static com.talnotec.app.authentication.SignInPager.text;
import static com.talnotec.app.authentication.SignInPager.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.authentication.ui.login.LoginOrSignupFragment;
import com.talnotec.app.authentication.ui.pager.ViewPagerActivity;
import com.talnotec.app.authentication.ui.resetpassword.setNewPass.SetNewPasswordFragment;
import com.talnotec.app.authentication.ui.signup.userdetails.UserDetailsFragment;
import com.talnotec.app.authentication.ui.splashscreen.SplashScreenActivity;
import com.talnotec.app.main.homefeed.HomeFeedActivity;
import com.talnotec.app.network.ApiService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAndRoutingTest {

    /**
     * JUnit applies this rule around each test method, so every test begins with its own server
     * setup and sign-in state.
     */
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void signedOutTheSplashLeadsToTheSignInPager() {
        Activity splash = Screens.start(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        // The splash does not route within Screens.start, so the test waits until Robolectric's
        // shadow of the splash records a started activity before Screens.next takes it.
        Screens.waitUntil("the splash to move on", () -> org.robolectric.Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        Activity next = Screens.next(splash);
        assertTrue(next instanceof ViewPagerActivity);
        // Prints what Screens.texts gathers from the new screen's view tree; it is output only and
        // asserts nothing.
        System.out.println(Screens.texts(next.getWindow().getDecorView()));
    }

    @Test
    public void signedInTheSplashLeadsToTheHomeWall() {
        // Signing the fan in before the splash starts is what sends it to HomeFeedActivity instead
        // of the pager.
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        Activity splash = Screens.start(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        Screens.waitUntil("the splash to move on", () -> org.robolectric.Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        Activity next = Screens.next(splash);
        assertTrue(next instanceof HomeFeedActivity);
        // The home wall counts as loaded once the greeting text is shown.
        Screens.waitUntil("the wall", () -> Screens.shows(next, "Good morning"));
        System.out.println(Screens.texts(next.getWindow().getDecorView()));
    }

    @Test
    public void aSignUpLinkOpensTheDetailsPageWithItsCodeAndSignsUpItsEmail() {
        String email = "mira@fans.example";
        // Blocks on the first emission of the sign-up code request, so the backend holds the
        // mailed code before the next line reads it.
        ApiService.Factory.INSTANCE.create(false).requestSignUpCode(email, "").toBlocking().first();
        String code = SignInPager.mailedCode(server.backend(), email);

        Activity pager = SignInPager.open("https://talnotec.example/signup?code=" + code + "&email=" + email);
        UserDetailsFragment details = page(pager, UserDetailsFragment.class);
        // The code field is filled from the link, not typed by the user.
        assertEquals(code, text(details, R.id.confirmation_code_view_from_sign_up));
        type(details, R.id.first_name_edit_text, "Mira");
        type(details, R.id.last_name_edit_text, "Holm");
        type(details, R.id.password_edit_text, "secret7");
        type(details, R.id.retype_password_edit_text, "secret7");
        click(details, R.id.register_btn);

        // Registering sends the app back to the splash. The backend account then holds the typed
        // first name as a quoted JSON string.
        assertTrue(SignInPager.next(pager) instanceof SplashScreenActivity);
        assertTrue(server.backend().accountJson(email).contains("\"Mira\""));
    }

    @Test
    public void aSignUpLinkThatReachesTheOpenPagerIsItsPageAgainAfterARotation() {
        String email = "jonas@fans.example";
        ApiService.Factory.INSTANCE.create(false).requestSignUpCode(email, "").toBlocking().first();
        String link = "https://talnotec.example/signup?code=" + SignInPager.mailedCode(server.backend(), email)
                + "&email=" + email;
        // Unlike the test above, the pager is already open on its first page before the link
        // arrives.
        Activity pager = SignInPager.open();
        page(pager, LoginOrSignupFragment.class);

        // the pager is single-top: Android hands it the link, and relaunches it on a rotation with its last intent
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnNewIntent(pager, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        page(pager, UserDetailsFragment.class);
        // The pager's state is saved into a bundle, and a fresh ViewPagerActivity is built from
        // that bundle and the pager's current intent, as a rotation would do. The test passes only
        // if the rebuilt pager again shows UserDetailsFragment.
        Bundle state = new Bundle();
        instrumentation.callActivityOnSaveInstanceState(pager, state);
        Activity rotated = Robolectric.buildActivity(ViewPagerActivity.class, pager.getIntent()).setup(state).get();
        Screens.waitUntil("the details page", () -> SignInPager.shown(rotated) instanceof UserDetailsFragment);
    }

    @Test
    public void aPasswordResetLinkOpensTheNewPasswordPageAndTheNewPasswordSignsTheUserIn() {
        // Blocks until the reset-code request for the free fan completes, so the mailed code
        // exists before it is read.
        ApiService.Factory.INSTANCE.create(false).requestResetPasswordCode("", StandInServer.FREE_FAN).toBlocking().first();
        String code = SignInPager.mailedCode(server.backend(), StandInServer.FREE_FAN);

        Activity pager = SignInPager.open("https://talnotec.example/password_reset?code=" + code + "&email="
                + StandInServer.FREE_FAN);
        SetNewPasswordFragment password = page(pager, SetNewPasswordFragment.class);
        type(password, R.id.new_password_edit_text, "gallery2");
        type(password, R.id.retype_new_password_edit_text, "gallery2");
        click(password, R.id.set_new_password_button);

        // Setting the new password returns to the splash, which then routes to the home feed
        // rather than the pager because the new password has signed the user in.
        Activity splash = SignInPager.next(pager);
        assertTrue(splash instanceof SplashScreenActivity);
        assertTrue(SignInPager.next(splash) instanceof HomeFeedActivity);
    }
}
