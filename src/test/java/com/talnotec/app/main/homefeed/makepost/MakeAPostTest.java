/*
 * Robolectric tests that drive the make-a-post screen against the server rule's backend: posting
 * text from the wall header, attaching a gallery photo through MediaPickerActivity, a YouTube link
 * or a photo chosen in PhotosActivity, editing, cancelling and deleting an existing post, and
 * refusing an empty one. Each test signs a user in on the server rule and starts the next screen
 * from the intent the previous one recorded with shadowOf(...).getNextStartedActivity(). Results
 * are handed back by hand with receiveResult, because under Robolectric a started activity is only
 * recorded, not run. Outcomes are checked both on the screens and in the backend's stored posts,
 * read with newestPost("wall") or post(id).
 */
package com.talnotec.app.main.homefeed.makepost;

import static com.talnotec.app.main.wallbase.Walls.chooseItem;
import static com.talnotec.app.main.wallbase.Walls.click;
import static com.talnotec.app.main.wallbase.Walls.dialog;
import static com.talnotec.app.main.wallbase.Walls.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.dialogs.ErrorDialog;
import com.talnotec.app.main.homefeed.HomeFeedActivity;
import com.talnotec.app.main.mediapicker.MediaPickerActivity;
import com.talnotec.app.main.mediapicker.MediaPickerRequest;
import com.talnotec.app.main.photos.PhotosActivity;
import com.talnotec.app.main.wallbase.Walls;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.NoSuchElementException;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MakeAPostTest {

    /**
     * JUnit builds a new test instance, and so a new server rule, for each test method, so posts
     * made in one test never reach another. The assertions rely on its seeded wall, whose newest
     * post has id 112 and begins "Good morning, fans!".
     */
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void theArtistPostsFromTheWallHeaderAndTheWallShowsThePost() {
        // Sign-in has to come first, because setup() drives HomeFeedActivity through create, start
        // and resume at once.
        server.signIn(StandInServer.ARTIST);
        // A controller is kept here, rather than using Screens.start, so the wall can be paused
        // and stopped while make-a-post is in front and later restarted.
        ActivityController<HomeFeedActivity> controller = Robolectric.buildActivity(HomeFeedActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), HomeFeedActivity.class)).setup();
        HomeFeedActivity wall = controller.get();
        Walls.awaitLoaded(wall, "Good morning, fans!");
        click(wall.getWindow().getDecorView(), R.id.make_a_post_button);
        // The header button's intent is only recorded, and it is started by hand below.
        Intent make = shadowOf(wall).getNextStartedActivity();
        controller.pause().stop();

        // The recorded intent is started as its own activity, and opened from the wall its toolbar
        // reads HOME.
        Activity makeAPost = Screens.start(MakeAPostActivity.class, make);
        assertEquals("HOME", ((android.widget.TextView) makeAPost.findViewById(R.id.toolbar_title)).getText().toString());
        type(makeAPost, "Doors open at eight.");
        click(makeAPost.getWindow().getDecorView(), R.id.post_to_wall_text_view);
        // Sending happens off the click, and the screen finishes only once the server has
        // answered, so the result code and backend are checked after this wait.
        Screens.waitUntil("the post to be sent", makeAPost::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(makeAPost).getResultCode());
        assertEquals("Doors open at eight.", server.backend().newestPost("wall").get("msg").getAsString());

        // The wall receives RESULT_OK for the very intent it started, as it would on return. After
        // restart().resume() the new post has to appear in its list.
        shadowOf(wall).receiveResult(make, Activity.RESULT_OK, null);
        controller.restart().resume();
        Walls.awaitLoaded(wall, "Doors open at eight.");
    }

    @Test
    public void aGalleryPhotoIsUploadedWithItsProgress() throws IOException {
        Activity makeAPost = openNewPost(StandInServer.ARTIST);
        // Tapping the media background opens a chooser, and chooseItem picks its gallery-photo
        // entry by that entry's text.
        click(makeAPost.getWindow().getDecorView(), R.id.make_a_post_image_background);
        chooseItem(makeAPost.getString(R.string.make_a_post_media_gallery_photo));
        // The gallery choice goes through MediaPickerActivity, started for a result. Its request
        // intent is replayed below into a real picker and later matched when the result is
        // delivered.
        ShadowActivity.IntentForResult pick = shadowOf(makeAPost).getNextStartedActivityForResult();
        assertEquals(MediaPickerActivity.class.getName(), pick.intent.getComponent().getClassName());

        // the gallery app answers the picker with a photo
        Activity picker = Screens.start(MediaPickerActivity.class, pick.intent);
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        // A real JPEG written into the picker's cache directory, so it can be decoded.
        File photo = jpeg(new File(picker.getCacheDir(), "IMG_0042.jpg"));
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker returns a Uri to a copy of the picked file. Equal byte lengths show the copy
        // kept the whole file.
        Uri copy = MediaPickerRequest.getResult(shadowOf(picker).getResultIntent());
        assertEquals(photo.length(), new File(copy.getPath()).length());

        // The picker's own result intent is passed on unchanged to make-a-post, after which the
        // media info text shows.
        shadowOf(makeAPost).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(makeAPost.findViewById(R.id.replace_a_post_media_info_text_view).isShown());
        type(makeAPost, "Tonight's stage.");
        click(makeAPost.getWindow().getDecorView(), R.id.post_to_wall_text_view);
        Screens.waitUntil("the upload", makeAPost::isFinishing);
        // The test expects the bar to read 99 once the screen is finishing.
        assertEquals(99, ((ProgressBar) makeAPost.findViewById(R.id.progressBar)).getProgress());
        JsonObject post = server.backend().newestPost("wall");
        assertEquals("Tonight's stage.", post.get("msg").getAsString());
        assertEquals(1, post.getAsJsonArray("photos").size());
    }

    @Test
    public void aGalleryPhotoThatCannotBeDecodedIsUploadedAsItIs() {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // decoding answers null, as on Android (reset after each test)
        // Registers Gallery under the authority of the Uri below, so the picker's type lookup for
        // it answers image/png.
        Robolectric.setupContentProvider(Gallery.class, "gallery.example");
        Activity makeAPost = openNewPost(StandInServer.ARTIST);
        click(makeAPost.getWindow().getDecorView(), R.id.make_a_post_image_background);
        chooseItem(makeAPost.getString(R.string.make_a_post_media_gallery_photo));
        ShadowActivity.IntentForResult pick = shadowOf(makeAPost).getNextStartedActivityForResult();

        // the gallery app answers the picker with a PNG whose bytes are no image
        Activity picker = Screens.start(MediaPickerActivity.class, pick.intent);
        Uri photo = Uri.parse("content://gallery.example/photos/8");
        // Three bytes that form no image are served for this Uri. With invalid data disallowed
        // above, decoding yields null and the upload must fall back to the file as picked.
        shadowOf(picker.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        // The gallery result goes to the picker, and the picker's result goes straight to
        // make-a-post without checks, as the first photo test already made them.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        shadowOf(makeAPost).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        type(makeAPost, "Tonight's stage.");
        click(makeAPost.getWindow().getDecorView(), R.id.post_to_wall_text_view);
        Screens.waitUntil("the upload", makeAPost::isFinishing);
        JsonObject post = server.backend().newestPost("wall");
        assertEquals("Tonight's stage.", post.get("msg").getAsString());
        String url = post.getAsJsonArray("photos").get(0).getAsJsonObject().get("url").getAsString();
        assertTrue(url, url.contains(".png")); // the picked file itself, not a JPEG made of it
    }

    @Test
    public void aYoutubeLinkOrOneOfTheArtistsPhotosGoesIntoAPost() {
        Activity makeAPost = openNewPost(StandInServer.ARTIST);
        click(makeAPost.getWindow().getDecorView(), R.id.make_a_post_image_background);
        // The YouTube entry shows a field for the link, and the done button accepts it and shows
        // the player layout.
        chooseItem(makeAPost.getString(R.string.make_a_post_media_youtube));
        EditText link = makeAPost.findViewById(R.id.new_youtube_url);
        link.setText("https://www.youtube.com/watch?v=Zx98Yw76Vu5");
        click(makeAPost.getWindow().getDecorView(), R.id.done_new_youtube_url);
        assertTrue(makeAPost.findViewById(R.id.youtube_video_player_layout).isShown());
        click(makeAPost.getWindow().getDecorView(), R.id.post_to_wall_text_view);
        Screens.waitUntil("the post to be sent", makeAPost::isFinishing);
        // Only the first stored video's serialized JSON is checked for the id from the link, which
        // leaves the shape of the video object open.
        JsonObject video = server.backend().newestPost("wall").getAsJsonArray("videos").get(0).getAsJsonObject();
        assertTrue(video.toString(), video.toString().contains("Zx98Yw76Vu5"));

        // a photo of the artist's Photos, chosen there and handed back through NewPost
        server.signIn(StandInServer.ARTIST);
        ActivityController<MakeAPostActivity> controller = Robolectric.buildActivity(MakeAPostActivity.class,
                newPostIntent()).setup();
        Activity second = controller.get();
        click(second.getWindow().getDecorView(), R.id.make_a_post_image_background);
        chooseItem(second.getString(R.string.make_a_post_media_photos));
        Intent photos = shadowOf(second).getNextStartedActivity();
        // The Photos intent carries fromPost set to true, and that screen then shows post-picture
        // buttons, waited for below.
        assertTrue(photos.getBooleanExtra("fromPost", false));
        controller.pause().stop();
        Activity photosScreen = Screens.start(PhotosActivity.class, photos);
        Screens.waitUntil("the photos", () -> Screens.shows(photosScreen, photosScreen.getString(R.string.post_picture)));
        // The first shown post-picture button, found by its text, since the screen can show one
        // per photo.
        View postPicture = firstWithText(photosScreen.getWindow().getDecorView(), photosScreen.getString(R.string.post_picture));
        // The media id held in the NewPost singleton before choosing, kept to prove the click
        // below changes it.
        String photoId = NewPost.getInstance().getMediaID();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        postPicture.performClick();
        Screens.idle();
        assertTrue(photosScreen.isFinishing());
        // The chosen id must be non-null and differ from the earlier one. The post sent at the end
        // must carry exactly this id.
        String chosen = NewPost.getInstance().getMediaID();
        assertFalse(chosen == null || chosen.equals(photoId));

        // No activity result is delivered here. Resuming the stopped screen is enough for it to
        // show the chosen media's info.
        controller.restart().resume();
        assertTrue(second.findViewById(R.id.replace_a_post_media_info_text_view).isShown());
        click(second.getWindow().getDecorView(), R.id.post_to_wall_text_view);
        Screens.waitUntil("the post to be sent", second::isFinishing);
        JsonObject post = server.backend().newestPost("wall");
        assertEquals(chosen, post.getAsJsonArray("photos").get(0).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void anExistingPostIsEditedDeletedOrLeftAsItWas() {
        server.signIn(StandInServer.ARTIST);
        HomeFeedActivity wall = Screens.start(HomeFeedActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), HomeFeedActivity.class));
        Walls.awaitLoaded(wall, "Good morning, fans!");
        // The seeded post's overflow button opens a dialog whose edit action starts make-a-post
        // for that post.
        click(row(wall, "Good morning, fans!"), R.id.overflow_button);
        click(dialog().getWindow().getDecorView(), R.id.edit_action);
        // The same edit intent starts three separate screens below, one to edit, one to cancel and
        // one to delete.
        Intent edit = shadowOf(wall).getNextStartedActivity();

        Activity editing = Screens.start(MakeAPostActivity.class, edit);
        EditText message = editing.findViewById(R.id.post_message_edit_text);
        // The edit screen is prefilled with the post's full text, and only when editing does it
        // show a delete button.
        assertEquals("Good morning, fans! Coffee and a new song.", message.getText().toString());
        assertTrue(editing.findViewById(R.id.delete_button_text_view).isShown());
        type(editing, "Good morning, fans! Two new songs.");
        click(editing.getWindow().getDecorView(), R.id.post_to_wall_text_view);
        Screens.waitUntil("the change to be sent", editing::isFinishing);
        JsonObject post = server.backend().post("112");
        assertEquals("Good morning, fans! Two new songs.", post.get("msg").getAsString());
        // Changing only the text keeps the post's single photo.
        assertEquals(1, post.getAsJsonArray("photos").size());

        // Cancel finishes the screen at once, so there is no wait. The backend text still holds
        // the earlier edit, not "Never mind".
        Activity cancelled = Screens.start(MakeAPostActivity.class, edit);
        type(cancelled, "Never mind");
        click(cancelled.getWindow().getDecorView(), R.id.cancel_button_text_view);
        assertTrue(cancelled.isFinishing());
        assertEquals("Good morning, fans! Two new songs.", server.backend().post("112").get("msg").getAsString());

        Activity deleting = Screens.start(MakeAPostActivity.class, edit);
        click(deleting.getWindow().getDecorView(), R.id.delete_button_text_view);
        // Delete asks for confirmation first, and only the dialog's positive button sends the
        // deletion.
        AlertDialog confirm = (AlertDialog) dialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.waitUntil("the post to be deleted", deleting::isFinishing);
        // Once deleted, looking up post 112 in the backend throws NoSuchElementException.
        assertThrows(NoSuchElementException.class, () -> server.backend().post("112"));
    }

    @Test
    public void anEmptyPostIsNotSent() {
        Activity makeAPost = openNewPost(StandInServer.ARTIST);
        // The screen has neither text nor media at this point.
        click(makeAPost.getWindow().getDecorView(), R.id.post_to_wall_text_view);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ErrorDialog);
        assertTrue(Walls.dialogTexts(ShadowDialog.getLatestDialog()).contains(makeAPost.getString(R.string.make_a_post_empty)));
        assertFalse(makeAPost.isFinishing());
        // The newest wall post is still the seeded 112, so no post was created.
        assertEquals("112", server.backend().newestPost("wall").get("id").getAsString());
    }

    /** The make-a-post screen as the wall header's button opens it */
    private Activity openNewPost(String email) {
        server.signIn(email);
        return Screens.start(MakeAPostActivity.class, newPostIntent());
    }

    /**
     * The "MakeAPost" extra holds a bundle built with media type 0 and ratio 0f. openNewPost and
     * the second screen of the YouTube and Photos test both use this intent.
     */
    private static Intent newPostIntent() {
        return new Intent(ApplicationProvider.getApplicationContext(), MakeAPostActivity.class)
                .putExtra("MakeAPost", new PostBundleBuilder().mediaType(0).ratio(0f).build());
    }

    /**
     * Replaces the message text and then calls Screens.idle before the caller taps anything.
     */
    private static void type(Activity makeAPost, String text) {
        ((EditText) makeAPost.findViewById(R.id.post_message_edit_text)).setText(text);
        Screens.idle();
    }

    /**
     * Depth-first search in child order, so a child's whole subtree is searched before its next
     * sibling. For a root with children A and B, a match deep in A wins over one in B. It returns
     * null when nothing matches.
     */
    private static View firstWithText(View root, String text) {
        // A view matches only if it is a TextView (Buttons included, since they extend it), its
        // text has exactly these characters and it is shown.
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())
                && root.isShown()) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = firstWithText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The gallery app's provider, as far as the picker asks it: the type of a picked photo */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every Uri reports image/png, so the picker treats the picked bytes as a PNG.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * The other operations do nothing: query and insert answer null, and delete and update
         * report 0 rows.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** A real JPEG file, as a camera or the gallery makes it */
    static File jpeg(File file) throws IOException {
        // Writes a 16 by 12 RGB image with one pixel set, encoded as JPEG by ImageIO, and returns
        // the same file.
        BufferedImage image = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 4, 0xff8800);
        ImageIO.write(image, "jpg", file);
        return file;
    }
}
