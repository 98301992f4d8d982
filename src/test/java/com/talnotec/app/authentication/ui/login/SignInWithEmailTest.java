/*
 * Signs a fan in through the e-mail form of the sign-in pager and checks both outcomes: the
 * accepted password stores the user hash and details and routes through the splash to the home
 * wall, while each invalid entry is refused in turn, by the form's own checks first and then by
 * the server.
 */
package com.talnotec.app.authentication.ui.login;

import static com.talnotec.app.authentication.SignInPager.click;
import static com.talnotec.app.authentication.SignInPager.fieldError;
import static com.talnotec.app.authentication.SignInPager.formError;
import static com.talnotec.app.authentication.SignInPager.page;
import static com.talnotec.app.authentication.SignInPager.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.account.AccountCredentials;
import com.talnotec.app.authentication.SignInPager;
import com.talnotec.app.authentication.ui.splashscreen.SplashScreenActivity;
import com.talnotec.app.main.homefeed.HomeFeedActivity;
import com.talnotec.app.utility.UserDetails;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInWithEmailTest {

    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void theRightPasswordSignsTheUserInAndTheSplashLeadsToTheHomeWall() {
        Activity pager = SignInPager.open();
        click(page(pager, LoginOrSignupFragment.class), R.id.log_in_button);
        LoginWithEmailFragment login = page(pager, LoginWithEmailFragment.class);
        type(login, R.id.email_text, StandInServer.FREE_FAN);
        type(login, R.id.password_text, "balcony1");
        click(login, R.id.log_in_button);

        // The hash and details are checked before the splash moves on, so they were stored by the
        // sign-in itself.
        Activity splash = SignInPager.next(pager);
        assertTrue(splash instanceof SplashScreenActivity);
        assertFalse(AccountCredentials.INSTANCE.getUserHash().isEmpty());
        assertEquals("Felix", UserDetails.getInstance().getFirstName());
        Activity home = SignInPager.next(splash);
        assertTrue(home instanceof HomeFeedActivity);
        Screens.waitUntil("the wall", () -> Screens.shows(home, "Good morning"));
    }

    @Test
    public void theFormChecksItsFieldsAndShowsTheServersAnswerToAWrongPassword() {
        Activity pager = SignInPager.open();
        click(page(pager, LoginOrSignupFragment.class), R.id.log_in_button);
        LoginWithEmailFragment login = page(pager, LoginWithEmailFragment.class);

        // The checks run one field at a time, email before password; field errors are set during
        // the click, so they are read without waiting.
        click(login, R.id.log_in_button);
        assertEquals(pager.getString(R.string.missing_value_error), fieldError(login, R.id.email_text));

        type(login, R.id.email_text, "felix at fans");
        click(login, R.id.log_in_button);
        assertEquals(pager.getString(R.string.invalid_email), fieldError(login, R.id.email_text));

        type(login, R.id.email_text, StandInServer.FREE_FAN);
        click(login, R.id.log_in_button);
        assertEquals(pager.getString(R.string.missing_value_error), fieldError(login, R.id.password_text));

        // This entry passes the form's checks and reaches the server; its answer comes back later,
        // so formError waits for the error line to show.
        type(login, R.id.password_text, "balcony2");
        click(login, R.id.log_in_button);
        assertEquals("Wrong e-mail or password.", formError(login));
        // A refused sign-in leaves no user hash stored.
        assertTrue(AccountCredentials.INSTANCE.getUserHash().isEmpty());
    }
}
