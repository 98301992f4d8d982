/*
 * Tests MediaPickerActivity as the step between a screen and the camera or gallery. The calling
 * screen starts the picker for a result, the picker starts the outside app, and that app's answer
 * becomes a result intent that MediaPickerRequest reads as a Uri or an error text. The outside
 * apps are played by hand with Robolectric shadows: the test reads the intent the picker started
 * and feeds back a result code and data. One test follows a camera photo into the settings avatar;
 * the other covers the gallery's failure and cancel cases on the post screen.
 */
package com.talnotec.app.main.mediapicker;

import static com.talnotec.app.main.wallbase.Walls.chooseItem;
import static com.talnotec.app.main.wallbase.Walls.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.test.core.app.ApplicationProvider;

import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.dialogs.ErrorDialog;
import com.talnotec.app.main.homefeed.makepost.MakeAPostActivity;
import com.talnotec.app.main.homefeed.makepost.PostBundleBuilder;
import com.talnotec.app.main.settings.SettingsActivity;
import com.talnotec.app.main.wallbase.Walls;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {

    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void aPhotoFromTheCameraBecomesTheNewAvatar() throws IOException {
        server.signIn(StandInServer.FREE_FAN);
        Activity settings = Screens.start(SettingsActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), SettingsActivity.class));
        Screens.waitUntil("the profile", () -> Screens.shows(settings, "felixbrandt"));
        // Save starts disabled, so its enabling at the end shows that the picked photo counts as a
        // change.
        assertFalse(settings.findViewById(R.id.save).isEnabled());

        click(settings.getWindow().getDecorView(), R.id.profile_picture_layout);
        chooseItem(settings.getString(R.string.media_picker_take_photo));
        // The menu choice makes settings start the picker for a result, and the recorded intent is
        // replayed to build the picker.
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        Activity picker = Screens.start(MediaPickerActivity.class, pick.intent);

        // the camera app writes its photo where the picker asked, and answers
        Intent camera = shadowOf(picker).getNextStartedActivity();
        // The picker asks the camera for an image capture written to a content Uri it supplies.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // the camera writes into the file the FileProvider Uri grants (cache-path "media")
        byte[] photo = Files.readAllBytes(jpeg().toPath());
        // The file is the Uri's last path segment under the cache dir's media folder; for example,
        // a Uri ending in x.jpg maps to cacheDir/media/x.jpg.
        Files.write(new File(picker.getCacheDir(), "media/" + output.getLastPathSegment()).toPath(), photo);
        // The camera answers with null data, so the picker has to use the Uri it chose itself.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Uri result = MediaPickerRequest.getResult(shadowOf(picker).getResultIntent());
        // The returned Uri's path names a file whose bytes equal the written photo.
        assertArrayEquals(photo, Files.readAllBytes(new File(result.getPath()).toPath()));

        // Feeding the picker's result intent back to settings enables Save.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(settings.findViewById(R.id.save).isEnabled());
    }

    @Test
    public void aGalleryWithoutAnAnswerOrACancelLeavesNoMedia() {
        server.signIn(StandInServer.ARTIST);
        Activity makeAPost = Screens.start(MakeAPostActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), MakeAPostActivity.class)
                        .putExtra("MakeAPost", new PostBundleBuilder().mediaType(0).ratio(0f).build()));

        // the gallery answers without a photo: the picker's error is shown
        ShadowActivity.IntentForResult pick = pickFromGallery(makeAPost);
        Activity picker = Screens.start(MediaPickerActivity.class, pick.intent);
        // An OK result whose Intent is empty carries no data Uri, and the picker treats it as a
        // failure.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        // Failure comes back as RESULT_CANCELED with the error text in the result intent, not as
        // RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertEquals(picker.getString(R.string.media_picker_failed), MediaPickerRequest.getError(shadowOf(picker).getResultIntent()));
        shadowOf(makeAPost).receiveResult(pick.intent, Activity.RESULT_CANCELED, shadowOf(picker).getResultIntent());
        Screens.idle();
        // The post screen shows that error text in an ErrorDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ErrorDialog);
        assertTrue(Walls.dialogTexts(ShadowDialog.getLatestDialog()).contains(picker.getString(R.string.media_picker_failed)));
        // The dialog is dismissed so that the cancel case can check that no new dialog appears.
        ShadowDialog.getLatestDialog().dismiss();

        // the user backs out of the gallery: nothing chosen, nothing said
        pick = pickFromGallery(makeAPost);
        Activity cancelled = Screens.start(MediaPickerActivity.class, pick.intent);
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        // A cancel returns RESULT_CANCELED with no intent at all, which is what tells a cancel
        // apart from a failure.
        assertNull(shadowOf(cancelled).getResultIntent());
        shadowOf(makeAPost).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        Screens.idle();
        // The latest dialog is still the dismissed one, so nothing new was shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The empty-media placeholder stays and the replace hint stays hidden, so no media was
        // taken.
        assertTrue(makeAPost.findViewById(R.id.make_a_post_image_background).isShown());
        assertFalse(makeAPost.findViewById(R.id.replace_a_post_media_info_text_view).isShown());
    }

    private static ShadowActivity.IntentForResult pickFromGallery(Activity makeAPost) {
        click(makeAPost.getWindow().getDecorView(), R.id.make_a_post_image_background);
        chooseItem(makeAPost.getString(R.string.make_a_post_media_gallery_photo));
        // Returns the picker request that the gallery menu choice started.
        return shadowOf(makeAPost).getNextStartedActivityForResult();
    }

    private static File jpeg() throws IOException {
        File file = File.createTempFile("camera", ".jpg");
        // The temporary file is deleted when the JVM exits.
        file.deleteOnExit();
        // A real 16x12 RGB JPEG written with ImageIO, so the byte comparison runs on a valid image
        // file.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(16, 12, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "jpg", file);
        return file;
    }
}
