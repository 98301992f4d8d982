/*
 * Drives the sign-up pages of the sign-in pager against the server rule's backend, clicking and
 * typing through the SignInPager helpers and reading back field errors, form errors and the page
 * shown. One test goes end to end: invitation code, e-mail, mailed code, an avatar from the media
 * picker, the details, then the success page, the splash screen and the home feed. The other tests
 * each check one page's input rules and the server's refusals. Tests that switch on invitation
 * mode wait for the pager's invitationCodeStatus to leave unknown before pressing sign up, because
 * the invitation page comes first only in that mode.
 */
package com.talnotec.app.authentication.ui.signup;

import static com.talnotec.app.authentication.SignInPager.click;
import static com.talnotec.app.authentication.SignInPager.fieldError;
import static com.talnotec.app.authentication.SignInPager.formError;
import static com.talnotec.app.authentication.SignInPager.page;
import static com.talnotec.app.authentication.SignInPager.text;
import static com.talnotec.app.authentication.SignInPager.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.authentication.SignInPager;
import com.talnotec.app.authentication.ui.login.LoginOrSignupFragment;
import com.talnotec.app.authentication.ui.pager.ViewPagerActivity;
import com.talnotec.app.authentication.ui.signup.emailValidation.SignupEmailValidationFragment;
import com.talnotec.app.authentication.ui.signup.invitationcode.InvitationCodeFragment;
import com.talnotec.app.authentication.ui.signup.userdetails.UserDetailsFragment;
import com.talnotec.app.authentication.ui.splashscreen.SplashScreenActivity;
import com.talnotec.app.main.homefeed.HomeFeedActivity;
import com.talnotec.app.main.mediapicker.MediaPickerActivity;
import com.talnotec.app.utility.UserDetails;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * One address serves every step of the happy path so the mailed code can be looked up by it;
     * unlike FREE_FAN it has no account yet, which the e-mail page would otherwise refuse.
     */
    private static final String NEW_FAN = "mira@fans.example";

    /**
     * JUnit applies the rule around each test; its backend() is where tests switch modes and read
     * mailed codes, accounts and the outbox.
     */
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void withAnInvitationCodeAnEmailedCodeAndAnAvatarANewFanSignsUpAndIsSignedIn() throws IOException {
        // Invitation mode puts the invitation code page before the e-mail page; without it, as in
        // the e-mail test below, sign up leads straight to the e-mail page.
        server.backend().setInvitationMode(true);
        ViewPagerActivity pager = (ViewPagerActivity) SignInPager.open();
        // While invitationCodeStatus is still unknown the pager has not yet learned the invitation
        // mode, so the test waits before pressing sign up.
        Screens.waitUntil("the app environment", () -> pager.invitationCodeStatus != ViewPagerActivity.InvitationCodeStatus.unknown);
        click(page(pager, LoginOrSignupFragment.class), R.id.sign_up_button);

        InvitationCodeFragment invitation = page(pager, InvitationCodeFragment.class);
        type(invitation, R.id.invitation_code_input, "TALNO2026");
        click(invitation, R.id.send_invitation_code_button);

        SignupEmailValidationFragment email = page(pager, SignupEmailValidationFragment.class);
        type(email, R.id.email_text, NEW_FAN);
        click(email, R.id.send_code_button);

        CodeConfirmationFragment code = page(pager, CodeConfirmationFragment.class);
        // The code is read from what the backend mailed to NEW_FAN, so the test types exactly the
        // digits the server expects.
        type(code, R.id.confirmation_code_edit_text, SignInPager.mailedCode(server.backend(), NEW_FAN));
        click(code, R.id.confirm_code_button);

        UserDetailsFragment details = page(pager, UserDetailsFragment.class);
        // The confirmed code is carried over into the details page, where it is still an editable
        // field, as the details test below shows.
        assertEquals(SignInPager.mailedCode(server.backend(), NEW_FAN), text(details, R.id.confirmation_code_view_from_sign_up));
        // The avatar is picked before the fields are typed; pickAvatar returns with the pager idle
        // on the details page.
        pickAvatar(pager, details);
        type(details, R.id.first_name_edit_text, "Mira");
        type(details, R.id.last_name_edit_text, "Holm");
        type(details, R.id.password_edit_text, "secret7");
        type(details, R.id.retype_password_edit_text, "secret7");
        click(details, R.id.register_btn);

        // Only reaching the success page is checked here, so the fragment returned is not kept.
        page(pager, SignUpSuccessFragment.class);
        // SignInPager.next gives the activity the pager started after sign-up, which must be the
        // splash screen.
        Activity splash = SignInPager.next(pager);
        assertTrue(splash instanceof SplashScreenActivity);
        // The account the backend stored for NEW_FAN must refer to an uploaded file, which shows
        // the avatar went up with the sign-up.
        assertTrue(server.backend().accountJson(NEW_FAN).contains("uploads/"));
        // UserDetails is a process-wide singleton; its first name shows it was filled from the new
        // account.
        assertEquals("Mira", UserDetails.getInstance().getFirstName());
        // The splash screen in turn starts the home feed, so the new fan ends up signed in.
        assertTrue(SignInPager.next(splash) instanceof HomeFeedActivity);
    }

    /** The "+" on the avatar, "choose from gallery", and the gallery's answer to the app's picker */
    private static void pickAvatar(Activity pager, UserDetailsFragment details) throws IOException {
        // Tapping the avatar's add button opens an AlertDialog listing picture sources.
        click(details, R.id.add_picture_button_image_view);
        // Index 1 is the dialog's second item.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Idling lets the item's handling run so the pager starts its picker intent.
        Screens.idle();
        // The intent taken here is both what starts the picker and the request the picker's result
        // is later delivered against.
        Intent pick = shadowOf(pager).getNextStartedActivity();
        // Robolectric records started activities without launching them, so the picker is started
        // by hand with the pager's intent.
        MediaPickerActivity picker = Screens.start(MediaPickerActivity.class, pick);
        Uri photo = Uri.parse("content://gallery.example/photos/7");
        // A real 8x8 PNG is encoded and registered under the photo's content URI, so whatever the
        // app reads through the content resolver decodes as an image.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(picker.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // The picker has started a gallery request, checked to be ACTION_GET_CONTENT before it is
        // answered.
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery answers RESULT_OK with an intent whose data is the registered photo URI.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        // Robolectric does not pass one activity's result to another, so the picker's final result
        // code and intent are handed to the pager as the answer to its pick intent.
        shadowOf(pager).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Idling lets the pager handle the result before the details are typed.
        Screens.idle();
    }

    @Test
    public void theInvitationPageChecksTheCodeWithTheServer() {
        server.backend().setInvitationMode(true);
        ViewPagerActivity pager = (ViewPagerActivity) SignInPager.open();
        Screens.waitUntil("the app environment", () -> pager.invitationCodeStatus != ViewPagerActivity.InvitationCodeStatus.unknown);
        click(page(pager, LoginOrSignupFragment.class), R.id.sign_up_button);
        InvitationCodeFragment invitation = page(pager, InvitationCodeFragment.class);

        // Sending with the field empty gives the missing value error on the field itself.
        click(invitation, R.id.send_invitation_code_button);
        assertEquals(pager.getString(R.string.missing_value_error), fieldError(invitation, R.id.invitation_code_input));

        type(invitation, R.id.invitation_code_input, "TALNO1999");
        click(invitation, R.id.send_invitation_code_button);
        // A code the server refuses comes back as a form error with the server's text, and the
        // pager stays on the invitation page.
        assertEquals("This invitation code is not valid.", formError(invitation));
        assertSame(invitation, SignInPager.shown(pager));
    }

    @Test
    public void theInvitationCodesAnswerAfterTheScreenTurnedIsIgnored() {
        server.backend().setInvitationMode(true);
        // The flow starts from the splash screen so the pager can be built through an
        // ActivityController, which recreate() needs.
        Activity splash = Screens.start(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        // peekNextStartedActivity looks without taking, so the wait does not consume the intent
        // used to build the pager.
        Screens.waitUntil("the sign-in pager", () -> shadowOf(splash).peekNextStartedActivity() != null);
        // setup() takes the pager through create, start and resume with the intent the splash
        // screen started.
        ActivityController<ViewPagerActivity> screen =
                Robolectric.buildActivity(ViewPagerActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        ViewPagerActivity pager = screen.get();
        Screens.waitUntil("the app environment", () -> pager.invitationCodeStatus != ViewPagerActivity.InvitationCodeStatus.unknown);
        click(page(pager, LoginOrSignupFragment.class), R.id.sign_up_button);
        InvitationCodeFragment invitation = page(pager, InvitationCodeFragment.class);
        type(invitation, R.id.invitation_code_input, "TALNO1999");
        // The click goes straight to the view and nothing waits afterwards, so the invitation
        // check is still outstanding when the activity is recreated.
        invitation.requireView().findViewById(R.id.send_invitation_code_button).performClick();

        // the screen turns before the server's answer comes: Android makes it anew from its saved state
        screen.recreate();
        // recreate() replaces the activity instance, so the new one is fetched from the controller
        // and waited on for its own status.
        ViewPagerActivity turned = screen.get();
        Screens.waitUntil("the app environment", () -> turned.invitationCodeStatus != ViewPagerActivity.InvitationCodeStatus.unknown);
        // the new screen opens on the pager's first page; the answer for the page that is gone shows nowhere
        assertTrue(Screens.shows(turned, "Sign up"));
        assertFalse(Screens.shows(turned, "This invitation code is not valid."));
    }

    @Test
    public void theEmailPageChecksTheAddressAndShowsTheServersAnswer() {
        // Invitation mode is left off here, so sign up goes straight to the e-mail page.
        Activity pager = SignInPager.open();
        click(page(pager, LoginOrSignupFragment.class), R.id.sign_up_button);
        SignupEmailValidationFragment email = page(pager, SignupEmailValidationFragment.class);

        click(email, R.id.send_code_button);
        assertEquals(pager.getString(R.string.missing_value_error), fieldError(email, R.id.email_text));

        // A malformed address is refused on the field with the invalid_email text.
        type(email, R.id.email_text, "mira@");
        click(email, R.id.send_code_button);
        assertEquals(pager.getString(R.string.invalid_email), fieldError(email, R.id.email_text));

        // FREE_FAN already has an account, so the server refuses the address and the form shows
        // its message.
        type(email, R.id.email_text, StandInServer.FREE_FAN);
        click(email, R.id.send_code_button);
        assertEquals("There is already an account with this e-mail.", formError(email));
        // The empty outbox shows that none of the three attempts got the backend to mail a code.
        assertTrue(server.backend().outbox.isEmpty());
    }

    @Test
    public void theCodePageWantsFourDigits() {
        Activity pager = SignInPager.open();
        click(page(pager, LoginOrSignupFragment.class), R.id.sign_up_button);
        SignupEmailValidationFragment email = page(pager, SignupEmailValidationFragment.class);
        type(email, R.id.email_text, NEW_FAN);
        click(email, R.id.send_code_button);
        CodeConfirmationFragment code = page(pager, CodeConfirmationFragment.class);

        click(code, R.id.confirm_code_button);
        assertEquals(pager.getString(R.string.missing_value_error), fieldError(code, R.id.confirmation_code_edit_text));

        // Three digits are one short of the four the code needs, giving the length error while the
        // code page stays shown.
        type(code, R.id.confirmation_code_edit_text, "123");
        click(code, R.id.confirm_code_button);
        assertEquals(pager.getString(R.string.email_code_length_error), fieldError(code, R.id.confirmation_code_edit_text));
        assertSame(code, SignInPager.shown(pager));
    }

    @Test
    public void theDetailsPageChecksEachFieldAndShowsTheServersAnswerToAWrongCode() {
        // The sign-up link opens the details page directly with code 12 and NEW_FAN from its
        // query; 12 has two digits, so the first register click gives the code length error.
        Activity pager = SignInPager.open("https://talnotec.example/signup?code=12&email=" + NEW_FAN);
        UserDetailsFragment details = page(pager, UserDetailsFragment.class);
        String required = pager.getString(R.string.missing_value_error);

        click(details, R.id.register_btn);
        assertEquals(pager.getString(R.string.email_code_length_error), fieldError(details, R.id.confirmation_code_view_from_sign_up));
        // Clearing the code turns the length error into the missing value error.
        type(details, R.id.confirmation_code_view_from_sign_up, "");
        click(details, R.id.register_btn);
        assertEquals(required, fieldError(details, R.id.confirmation_code_view_from_sign_up));

        // From here each field is made wrong and then right in screen order, and each click's
        // error is checked on the first field not yet valid.
        type(details, R.id.confirmation_code_view_from_sign_up, "0000");
        click(details, R.id.register_btn);
        assertEquals(required, fieldError(details, R.id.first_name_edit_text));
        // Mi is two characters, one below the three-character minimum; Ho for the last name fails
        // the same way.
        type(details, R.id.first_name_edit_text, "Mi");
        click(details, R.id.register_btn);
        assertEquals(pager.getString(R.string.min_length_3_chars_error), fieldError(details, R.id.first_name_edit_text));

        type(details, R.id.first_name_edit_text, "Mira");
        click(details, R.id.register_btn);
        assertEquals(required, fieldError(details, R.id.last_name_edit_text));
        type(details, R.id.last_name_edit_text, "Ho");
        click(details, R.id.register_btn);
        assertEquals(pager.getString(R.string.min_length_3_chars_error), fieldError(details, R.id.last_name_edit_text));

        type(details, R.id.last_name_edit_text, "Holm");
        click(details, R.id.register_btn);
        assertEquals(required, fieldError(details, R.id.password_edit_text));
        // short is five characters, one below the six-character minimum.
        type(details, R.id.password_edit_text, "short");
        click(details, R.id.register_btn);
        assertEquals(pager.getString(R.string.min_length_6_chars_error), fieldError(details, R.id.password_edit_text));

        type(details, R.id.password_edit_text, "secret7");
        click(details, R.id.register_btn);
        assertEquals(required, fieldError(details, R.id.retype_password_edit_text));
        // secret8 differs from the password secret7, so the retype check fails.
        type(details, R.id.retype_password_edit_text, "secret8");
        click(details, R.id.register_btn);
        assertEquals(pager.getString(R.string.password_dont_match_error), fieldError(details, R.id.retype_password_edit_text));

        type(details, R.id.retype_password_edit_text, "secret7");
        click(details, R.id.register_btn);
        // With every field valid the form reaches the server, which refuses code 0000 with its own
        // message.
        assertEquals("The code is not valid.", formError(details));
    }
}
