/*
 * Covers password reset from both entries, the forgot-password button of the e-mail login and a
 * reset link, against the backend's mails and accounts. The full flow goes e-mail page, mailed
 * code, new password, success page, then splash and home wall, and ends by proving with a direct
 * API login that the server now holds the new password. The other two tests walk each page's field
 * checks in order and end with the server's refusal shown under the form.
 */
package com.talnotec.app.authentication.ui.resetpassword;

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
import com.talnotec.app.StandInServer;
import com.talnotec.app.authentication.SignInPager;
import com.talnotec.app.authentication.ui.login.LoginOrSignupFragment;
import com.talnotec.app.authentication.ui.login.LoginWithEmailFragment;
import com.talnotec.app.authentication.ui.resetpassword.resetPass.ResetPassEmailConfirmationFragment;
import com.talnotec.app.authentication.ui.resetpassword.setNewPass.SetNewPasswordFragment;
import com.talnotec.app.authentication.ui.signup.CodeConfirmationFragment;
import com.talnotec.app.authentication.ui.signup.SignUpSuccessFragment;
import com.talnotec.app.authentication.ui.splashscreen.SplashScreenActivity;
import com.talnotec.app.main.homefeed.HomeFeedActivity;
import com.talnotec.app.network.ApiService;
import com.talnotec.app.utility.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void aFanWhoForgotThePasswordSetsANewOneWithTheEmailedCodeAndIsSignedIn() {
        Activity pager = SignInPager.open();
        click(page(pager, LoginOrSignupFragment.class), R.id.log_in_button);
        click(page(pager, LoginWithEmailFragment.class), R.id.forgot_password_button);
        page(pager, ResetPassEmailConfirmationFragment.class);
        // Two backs from the e-mail page must return to the login-or-sign-up page, which page()
        // waits for before the flow is entered a second time.
        pager.onBackPressed();
        pager.onBackPressed();
        click(page(pager, LoginOrSignupFragment.class), R.id.log_in_button);
        click(page(pager, LoginWithEmailFragment.class), R.id.forgot_password_button);

        ResetPassEmailConfirmationFragment email = page(pager, ResetPassEmailConfirmationFragment.class);
        type(email, R.id.email_text, StandInServer.FREE_FAN);
        // After this click the server mails a code to the address, which mailedCode waits for once
        // the code page is on screen.
        click(email, R.id.reset_my_password);

        CodeConfirmationFragment code = page(pager, CodeConfirmationFragment.class);
        type(code, R.id.confirmation_code_edit_text, SignInPager.mailedCode(server.backend(), StandInServer.FREE_FAN));
        click(code, R.id.confirm_code_button);

        SetNewPasswordFragment password = page(pager, SetNewPasswordFragment.class);
        type(password, R.id.new_password_edit_text, "gallery2");
        type(password, R.id.retype_new_password_edit_text, "gallery2");
        click(password, R.id.set_new_password_button);

        // The success page comes before the pager hands over to the splash.
        page(pager, SignUpSuccessFragment.class);
        Activity splash = SignInPager.next(pager);
        assertTrue(splash instanceof SplashScreenActivity);
        assertTrue(SignInPager.next(splash) instanceof HomeFeedActivity);
        // The login goes straight through the API client with the password as Utils.md5Hash gives
        // it; a non-empty user hash means the server took the new password.
        assertFalse(ApiService.Factory.INSTANCE.create(false).emailLogin(StandInServer.FREE_FAN, "", Utils.md5Hash("gallery2"),
                "email").toBlocking().first().getUserHash().isEmpty());
    }

    @Test
    public void theEmailPageChecksTheAddressAndShowsTheServersAnswer() {
        Activity pager = SignInPager.open();
        click(page(pager, LoginOrSignupFragment.class), R.id.log_in_button);
        click(page(pager, LoginWithEmailFragment.class), R.id.forgot_password_button);
        ResetPassEmailConfirmationFragment email = page(pager, ResetPassEmailConfirmationFragment.class);

        // Empty, malformed and unknown addresses are tried in that order; the first two are
        // refused by the page's own check, shown next to the field.
        type(email, R.id.email_text, "");
        click(email, R.id.reset_my_password);
        assertEquals(pager.getString(R.string.missing_value_error), fieldError(email, R.id.email_text));

        type(email, R.id.email_text, "felix@fans");
        click(email, R.id.reset_my_password);
        assertEquals(pager.getString(R.string.invalid_email), fieldError(email, R.id.email_text));

        // Only this address reaches the server, whose answer shows under the form.
        type(email, R.id.email_text, "nobody@fans.example");
        click(email, R.id.reset_my_password);
        assertEquals("There is no account with this e-mail.", formError(email));
        // None of the three attempts made the backend send a mail.
        assertTrue(server.backend().outbox.isEmpty());
    }

    @Test
    public void theNewPasswordPageChecksBothFieldsAndShowsTheServersAnswerToAWrongCode() {
        // The link brings its code straight to the new password page; no code was requested in
        // this test, and the test ends with the server refusing this one.
        Activity pager = SignInPager.open("https://talnotec.example/password_reset?code=0000&email=" + StandInServer.FREE_FAN);
        SetNewPasswordFragment password = page(pager, SetNewPasswordFragment.class);

        click(password, R.id.set_new_password_button);
        assertEquals(pager.getString(R.string.missing_value_error), fieldError(password, R.id.new_password_edit_text));
        // Five characters, one under the six the error names.
        type(password, R.id.new_password_edit_text, "short");
        click(password, R.id.set_new_password_button);
        assertEquals(pager.getString(R.string.min_length_6_chars_error), fieldError(password, R.id.new_password_edit_text));

        type(password, R.id.new_password_edit_text, "gallery2");
        // The mismatch is reported on the retype field, not on the first one.
        type(password, R.id.retype_new_password_edit_text, "gallery3");
        click(password, R.id.set_new_password_button);
        assertEquals(pager.getString(R.string.password_dont_match_error), fieldError(password, R.id.retype_new_password_edit_text));

        type(password, R.id.retype_new_password_edit_text, "gallery2");
        // With both fields valid, the request goes to the server and its refusal of the code shows
        // under the form.
        click(password, R.id.set_new_password_button);
        assertEquals("The code is not valid.", formError(password));
    }
}
