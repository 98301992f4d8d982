/*
 * Robolectric tests of the profile tab of SettingsActivity, each signing a fan in through the
 * server rule and opening the screen with both tab extras false. The tests drive the form by
 * setting EditText text and idling, then read the outcome from the latest toast, the save button's
 * enabled state, the latest dialog, or the account JSON kept by the rule's backend. pickAvatar
 * links the picker dialog, MediaPickerActivity and a gallery result back into the settings screen
 * by hand, because Robolectric records started activities without launching them. Two tests keep
 * an ActivityController so they can call recreate and check what the rebuilt screen keeps.
 */
package com.talnotec.app.main.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.main.mediapicker.MediaPickerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own server rule;
     * signIn on it chooses which account the screen loads.
     */
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void aFanChangesNamesUsernameAndAvatarAndTheServerKeepsEachField() throws IOException {
        server.signIn(StandInServer.FREE_FAN);
        SettingsActivity settings = openProfile();
        // These values come from the backend's record for FREE_FAN; the first name is not checked
        // here because openProfile already waited for it to be non-empty.
        assertEquals("Brandt", text(settings, R.id.last_name));
        assertEquals("felixbrandt", text(settings, R.id.username));
        // The cast holds only if the layout gives avatar_outline a GradientDrawable background;
        // shadowOf reads the stroke color that Robolectric recorded, which starts gray.
        GradientDrawable border = (GradientDrawable) settings.findViewById(R.id.avatar_outline).getBackground();
        assertEquals(ContextCompat.getColor(settings, R.color.grayColor), shadowOf(border).getStrokeColor());

        edit(settings, R.id.first_name, "Felipe");
        edit(settings, R.id.last_name, "Brandtner");
        // Dot, underscore and digits pass the field's filter, so the value is kept whole; compare
        // the second test, where a hyphen and '!' are stripped.
        edit(settings, R.id.username, "felix.b_2026");
        // The test waits for the user_valid answer so that the save below goes out with a username
        // the server has already reported as available.
        Screens.waitUntil("the availability answer", () -> settings.getString(R.string.user_valid).equals(ShadowToast.getTextOfLatestToast()));

        // Picking an avatar is a change of its own; the rotation test relies on it alone to enable
        // save.
        pickAvatar(settings);

        Button save = settings.findViewById(R.id.save);
        assertTrue(save.isEnabled());
        save.performClick();
        // Waiting for the saved toast makes the backend read below come after the save request.
        Screens.waitUntil("the saved message", () -> settings.getString(R.string.user_settings_saved).equals(ShadowToast.getTextOfLatestToast()));

        JsonObject account = new JsonParser().parse(server.backend().accountJson(StandInServer.FREE_FAN)).getAsJsonObject();
        assertEquals("Felipe", account.get("firstName").getAsString());
        assertEquals("Brandtner", account.get("lastName").getAsString());
        assertEquals("felix.b_2026", account.get("username").getAsString());
        // Only the "uploads/" part of the stored avatar URL is checked, not the full URL.
        assertTrue(account.get("avatarUrl").getAsString().contains("uploads/"));
        // After saving, the screen reloads the profile; save turns disabled once the form matches
        // the stored values again, and the wait detects that.
        Screens.waitUntil("the reloaded profile", () -> !save.isEnabled());
        assertEquals("Felipe", text(settings, R.id.first_name));
    }

    @Test
    public void theFormFiltersAndChecksTheFieldsAndShowsTheServersRefusal() {
        server.signIn(StandInServer.FREE_FAN);
        SettingsActivity settings = openProfile();
        Button save = settings.findViewById(R.id.save);

        // The hyphen and '!' are rejected: the screen toasts username_invalid and drops them, and
        // the remaining six letters are long enough to start the availability check awaited below.
        edit(settings, R.id.username, "felix-b!");
        assertEquals(settings.getString(R.string.username_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals("felixb", text(settings, R.id.username));
        Screens.waitUntil("the availability answer", () -> settings.getString(R.string.user_valid).equals(ShadowToast.getTextOfLatestToast()));

        // Five characters are below the six-character minimum, so the length toast appears at once
        // and save stays disabled.
        edit(settings, R.id.username, "felix");
        assertEquals(settings.getString(R.string.username_min_length_6_chars), ShadowToast.getTextOfLatestToast());
        assertFalse(save.isEnabled());

        // This username belongs to another account in the backend, so the availability answer is
        // user_invalid and save stays disabled.
        edit(settings, R.id.username, "noraokafor");
        Screens.waitUntil("the availability answer", () -> settings.getString(R.string.user_invalid).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(save.isEnabled());

        // With the account's own username restored, the name checks run on click instead: two
        // letters fail the three-character minimum, first for the first name and then for the last
        // name.
        edit(settings, R.id.username, "felixbrandt");
        edit(settings, R.id.first_name, "Fe");
        save.performClick();
        assertEquals(settings.getString(R.string.first_name_min_length_3_chars_error), ShadowToast.getTextOfLatestToast());
        edit(settings, R.id.first_name, "Felix");
        edit(settings, R.id.last_name, "Br");
        save.performClick();
        assertEquals(settings.getString(R.string.last_name_min_length_3_chars_error), ShadowToast.getTextOfLatestToast());

        // saved before the availability answer came: the server refuses a taken username
        edit(settings, R.id.last_name, "Brandt");
        // Save is checked straight after the edit, while the availability answer is still pending
        // and save is therefore enabled.
        edit(settings, R.id.username, "noraokafor");
        assertTrue(save.isEnabled());
        save.performClick();
        // The refusal appears as a dialog; Screens.texts collects the texts under its decor view,
        // which must include the server's message.
        Screens.waitUntil("the server's refusal", () -> ShadowDialog.getLatestDialog() != null
                && Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("This username is not available."));
        // The stored username is unchanged; the quotes make the check match a whole JSON string
        // value.
        assertTrue(server.backend().accountJson(StandInServer.FREE_FAN).contains("\"felixbrandt\""));
    }

    @Test
    public void aPickedAvatarIsStillToBeSavedAfterARotation() throws IOException {
        server.signIn(StandInServer.FREE_FAN);
        // setup() runs create, start, resume and visible, and the controller is kept so that
        // recreate can be called on it.
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class, profileIntent()).setup();
        Screens.waitUntil("the profile", () -> screen.get().findViewById(R.id.first_name) != null
                && !text(screen.get(), R.id.first_name).isEmpty());
        pickAvatar(screen.get());

        // recreate destroys and rebuilds the activity, and screen.get() then returns the new
        // instance; an enabled save shows that the picked avatar is still pending.
        screen.recreate();
        Screens.idle();
        assertTrue(screen.get().findViewById(R.id.save).isEnabled());
    }

    @Test
    public void aProfileOpenedOfflineSurvivesARotation() {
        server.signIn(StandInServer.FREE_FAN);
        ConnectivityManager connectivity = (ConnectivityManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so the profile is not fetched.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class, profileIntent()).setup();
        // Only the form's existence is awaited, because offline its fields stay empty.
        Screens.waitUntil("the profile form", () -> screen.get().findViewById(R.id.first_name) != null);

        screen.recreate();
        Screens.idle();
        // After recreation the fields are still empty and save is disabled: no data came in and no
        // change is pending.
        assertEquals("", text(screen.get(), R.id.first_name));
        assertFalse(screen.get().findViewById(R.id.save).isEnabled());
    }

    /**
     * Starts the screen and waits until the first name is filled, which shows that the profile has
     * arrived.
     */
    private static SettingsActivity openProfile() {
        SettingsActivity settings = Screens.start(SettingsActivity.class, profileIntent());
        Screens.waitUntil("the profile", () -> settings.findViewById(R.id.first_name) != null
                && !text(settings, R.id.first_name).isEmpty());
        return settings;
    }

    /**
     * With both extras false, the screen opens on the profile tab.
     */
    private static Intent profileIntent() {
        return new Intent(ApplicationProvider.getApplicationContext(), SettingsActivity.class)
                .putExtra("show_wallet", false)
                .putExtra("show_subscription", false);
    }

    /** The avatar: the picker dialog, its gallery choice, and the gallery app's answer to the picker */
    private static void pickAvatar(SettingsActivity settings) throws IOException {
        // clickOnItem(1) depends on the order of the items in the dialog that this tap opens.
        settings.findViewById(R.id.profile_picture_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The picker is started by hand with the exact intent the settings screen recorded, so the
        // result can later be matched to that request.
        Intent pickerIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
        MediaPickerActivity picker = Screens.start(MediaPickerActivity.class, pickerIntent);
        // A temporary file holding four fixed bytes serves as the chosen image; only its file Uri
        // is passed to the picker.
        File image = File.createTempFile("gallery", ".jpg");
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // receiveResult needs the intent the picker itself started, so it is taken from the
        // picker's record and answered with RESULT_OK.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image)));
        // The result code and data the picker set are forwarded to the settings screen against its
        // original request intent.
        shadowOf(settings).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Screens.idle runs after every edit so that the caller's assertions see the effects of the
     * new text.
     */
    private static void edit(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
        Screens.idle();
    }

    /**
     * Throws ClassCastException if the id names a view that is not an EditText, and
     * NullPointerException if no such view exists.
     */
    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
