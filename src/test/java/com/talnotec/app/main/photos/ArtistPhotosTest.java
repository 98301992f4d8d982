/*
 * Tests of the photos grid for the artist and the manager: the delete and post-to-wall modes, the
 * pick mode a post opens, and the grid once it is empty. Rows are reached through
 * MediaScreens.item, which scrolls a position into view first, and clicks go through
 * MediaScreens.tap, which lets a second pass before each one. Results are checked on the screen,
 * in the server's backend, and by asking the media URL for a file's HTTP status. The grid lists
 * the newest photo first, so 522 is row 0 and 521 is row 1 until 522 is deleted.
 */
package com.talnotec.app.main.photos;

import static com.talnotec.app.main.photos.MediaScreens.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.main.homefeed.makepost.MakeAPostActivity;
import com.talnotec.app.main.homefeed.makepost.NewPost;
import com.talnotec.app.network.ApiService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class ArtistPhotosTest {

    @Rule
    public final StandInServer server = new StandInServer();

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void theArtistDeletesAPhotoAndPostsAnotherToTheWall() throws IOException {
        server.signIn(StandInServer.ARTIST);
        Activity photos = Screens.start(PhotosActivity.class, new Intent(context, PhotosActivity.class));
        RecyclerView grid = photos.findViewById(R.id.photos_recycler);
        // 12 rows means the first page of 10 and the next page both arrived.
        Screens.waitUntil("the grid", () -> grid.getAdapter().getItemCount() == 12);
        // Row 2 is a premium photo, and its label shows even for the artist; row 0 is not premium.
        assertEquals(View.VISIBLE, item(grid, 2, R.id.premium_label_text_view).getVisibility());
        assertEquals(View.GONE, item(grid, 0, R.id.premium_label_text_view).getVisibility());

        // Switching to delete mode relabels every row's action text, so row 0's first text becomes
        // "Delete picture".
        MediaScreens.tap(photos.findViewById(R.id.delete_photo_text));
        assertEquals("Delete picture", Screens.texts(item(grid, 0, R.id.image_action_text)).get(0));
        MediaScreens.tap(item(grid, 0, R.id.image_action_text));
        // Deleting needs a confirmation; the latest dialog's yes button sends the request.
        MediaScreens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes));
        Screens.waitUntil("the photo to leave the grid", () -> grid.getAdapter().getItemCount() == 11);
        // The photo is gone from the backend and its file returns 404, while the neighbouring 521
        // still returns 200.
        assertNull(server.backend().photo("522"));
        assertEquals(404, status("photos/522.jpg"));
        assertEquals(200, status("photos/521.jpg"));

        // With 522 deleted, row 0 is now 521, the photo this mode posts.
        MediaScreens.tap(photos.findViewById(R.id.post_to_wall_text));
        assertEquals("Post picture", Screens.texts(item(grid, 0, R.id.image_action_text)).get(0));
        MediaScreens.tap(item(grid, 0, R.id.image_action_text));
        Intent post = shadowOf(photos).getNextStartedActivity();
        assertEquals(MakeAPostActivity.class.getName(), post.getComponent().getClassName());
        // MakeAPostActivity receives the picked media as one bundle: type 1, the id, the sized
        // URL, and the ratio 1.5.
        Bundle media = post.getBundleExtra("MakeAPost");
        assertEquals(1, media.getInt("type"));
        assertEquals("521", media.getString("id"));
        assertTrue(media.getString("url").endsWith("/media/photos/521.jpg?v=1&w=320"));
        assertEquals(1.5f, media.getFloat("ratio"), 0f);
    }

    @Test
    public void openedToPickAPhotoForAPostTheGridFillsThePostAndReturns() {
        server.signIn(StandInServer.MANAGER);
        // The fromPost flag opens the grid as a picker: both mode headers are hidden, and a tap
        // picks a photo rather than acting on it.
        Activity photos = Screens.start(PhotosActivity.class,
                new Intent(context, PhotosActivity.class).putExtra("fromPost", true));
        RecyclerView grid = photos.findViewById(R.id.photos_recycler);
        Screens.waitUntil("the grid", () -> grid.getAdapter().getItemCount() == 12);
        assertEquals(View.GONE, photos.findViewById(R.id.delete_photo_text).getVisibility());
        assertEquals(View.GONE, photos.findViewById(R.id.post_to_wall_text).getVisibility());

        // Picking row 1 (521) finishes the grid and leaves the choice in the NewPost singleton for
        // the post screen to read.
        MediaScreens.tap(item(grid, 1, R.id.image_action_text));
        assertTrue(photos.isFinishing());
        assertEquals("521", NewPost.getInstance().getMediaID());
        assertEquals(NewPost.TYPE_PHOTO_FROM_APP, NewPost.getInstance().getSource());
        assertTrue(NewPost.getInstance().getMedia().endsWith("/media/photos/521.jpg?v=1&w=320"));
    }

    @Test
    public void deletingTheLastPhotoShowsTheMessageAndDisablesTheModes() {
        server.signIn(StandInServer.ARTIST);
        // The artist deletes 11 of the 12 photos through the API before the screen starts, leaving
        // only 522.
        ApiService api = ApiService.Factory.INSTANCE.create(false);
        for (String id : new String[]{"511", "512", "513", "514", "515", "516", "517", "518", "519", "520", "521"}) {
            // toBlocking().first() waits for the reply, so every deletion is done before the grid
            // loads.
            api.deletePhotos(id).toBlocking().first();
        }
        Activity photos = Screens.start(PhotosActivity.class, new Intent(context, PhotosActivity.class));
        RecyclerView grid = photos.findViewById(R.id.photos_recycler);
        Screens.waitUntil("the grid", () -> grid.getAdapter().getItemCount() == 1);

        MediaScreens.tap(photos.findViewById(R.id.delete_photo_text));
        MediaScreens.tap(item(grid, 0, R.id.image_action_text));
        MediaScreens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes));
        // Deleting the only photo must bring up the empty message and disable both mode headers,
        // since they would have nothing to act on.
        Screens.waitUntil("the message", () -> Screens.shows(photos, "There are no photos yet."));
        assertFalse(photos.findViewById(R.id.delete_photo_text).isEnabled());
        assertFalse(photos.findViewById(R.id.post_to_wall_text).isEnabled());
        assertNull(server.backend().photo("522"));
    }

    /** The HTTP status of a file under the server's /media/, as the image loader asks for it */
    private static int status(String file) throws IOException {
        // Derives the media URL from the API base URL by swapping its "/v1.3/" segment for
        // "/media/"; for example, "photos/522.jpg" goes under that "/media/" path.
        URL url = new URL(System.getProperty(ApiService.BASE_URL_PROPERTY).replace("/v1.3/", "/media/") + file);
        // getResponseCode sends the request itself; no session header is added, as for the image
        // loader.
        return ((HttpURLConnection) url.openConnection()).getResponseCode();
    }
}
