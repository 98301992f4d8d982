/*
 * Tests of the photos grid as fans see it: a free fan gets premium photos locked, a subscriber
 * gets them open, and a pull reloads what the server holds. Further tests cover the empty grid, an
 * unknown asset's error and the sign-out on a rejected hash. deletePhotosAsTheArtist signs the
 * artist in to change the server's photos. Any test that goes on as a fan must sign that fan in
 * again afterwards. Grid rows are reached through MediaScreens.item and clicked through
 * MediaScreens.tap, which keeps taps a second apart.
 */
package com.talnotec.app.main.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.account.AccountCredentials;
import com.talnotec.app.authentication.ui.pager.ViewPagerActivity;
import com.talnotec.app.main.subscriptions.SubscriptionActivity;
import com.talnotec.app.network.ApiService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FanPhotosTest {

    @Rule
    public final StandInServer server = new StandInServer();

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void aFreeFanPagesThroughTheGridWithPremiumPhotosLockedAndOpensAPhotoOrTheSubscription() {
        // The grid is reached the way a user gets there: through splash, the home wall and the
        // drawer's Photos item.
        Activity photos = MediaScreens.openFromDrawer(server, StandInServer.FREE_FAN, "Photos");
        RecyclerView grid = photos.findViewById(R.id.photos_recycler);

        // the first page (10) and, the grid's end in sight, the next one
        Screens.waitUntil("both pages", () -> grid.getAdapter().getItemCount() == 12);
        // The premium cover's first text is the lock icon string followed by " Premium content".
        assertEquals(context.getString(R.string.fa_icon_locked_lock) + " Premium content", label(grid, 2));
        // Row 0 is a free photo: its image shows and it has no cover.
        assertEquals(View.VISIBLE, MediaScreens.item(grid, 0, R.id.image_view).getVisibility());
        assertEquals(View.GONE, MediaScreens.item(grid, 0, R.id.premium_content).getVisibility());

        // Tapping a locked photo's cover sends the free fan to the subscription screen, not the
        // viewer.
        MediaScreens.tap(MediaScreens.item(grid, 2, R.id.premium_content));
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(photos).getNextStartedActivity().getComponent().getClassName());

        MediaScreens.tap(MediaScreens.item(grid, 1, R.id.image_view));
        // The viewer is started for a result, so its intent is read from the for-result queue. It
        // carries the photo's id and its grid position, 1 for 521.
        Intent viewer = shadowOf(photos).getNextStartedActivityForResult().intent;
        assertEquals(PhotoViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("521", viewer.getStringExtra("selected_image_id"));
        assertEquals(1, viewer.getIntExtra("selected_position", -1));
    }

    @Test
    public void aPullRefreshesTheGridWithWhatTheServerNowHolds() {
        // The subscription is set in the backend before sign-in, so the first load already shows
        // the grid unlocked.
        server.backend().subscribe(StandInServer.SUBSCRIBED_FAN);
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        Activity photos = Screens.start(PhotosActivity.class, new Intent(context, PhotosActivity.class));
        RecyclerView grid = photos.findViewById(R.id.photos_recycler);
        Screens.waitUntil("the grid", () -> grid.getAdapter().getItemCount() == 12);
        // a subscriber sees every photo unlocked
        assertEquals(View.GONE, MediaScreens.item(grid, 2, R.id.premium_content).getVisibility());

        // Deleting the 2 newest photos signs the artist in, so the fan is signed in again before
        // the pull; 12 − 2 leaves 10 rows.
        deletePhotosAsTheArtist("522", "521");
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        MediaScreens.pullToRefresh(photos.findViewById(R.id.swipe_refresh_layout));
        Screens.waitUntil("the grid to reload", () -> grid.getAdapter().getItemCount() == 10);
    }

    @Test
    public void noPhotosShowTheMessageAnUnknownPhotoTheErrorAndARejectedHashSignsOut() {
        // All 12 photos are deleted, so the fan's first load is empty.
        deletePhotosAsTheArtist("511", "512", "513", "514", "515", "516", "517", "518", "519", "520", "521", "522");
        server.signIn(StandInServer.FREE_FAN);
        Activity empty = Screens.start(PhotosActivity.class, new Intent(context, PhotosActivity.class));
        Screens.waitUntil("the empty message", () -> Screens.shows(empty, "There are no photos yet."));

        // An assetId the server no longer holds brings up the error dialog with its title, message
        // and button. The screen stays open behind it.
        Activity unknown = Screens.start(PhotosActivity.class, new Intent(context, PhotosActivity.class).putExtra("assetId", "522"));
        Screens.waitUntil("the error", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("[Something went wrong, Not found., OK]",
                Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString());
        assertFalse(unknown.isFinishing());

        // An expired hash makes the first load fail. The screen then finishes and hands over to
        // the sign-in pager.
        AccountCredentials.INSTANCE.persistUserHash(context, "expired");
        Activity signedOut = Screens.start(PhotosActivity.class, new Intent(context, PhotosActivity.class));
        Screens.waitUntil("the sign-out", () -> signedOut.isFinishing());
        List<String> started = new ArrayList<>();
        // Every queued intent is drained and the pager only has to be among them, since the check
        // does not depend on which screen was started first.
        for (Intent next; (next = shadowOf(signedOut).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue(started.contains(ViewPagerActivity.class.getName()));
        assertTrue(AccountCredentials.INSTANCE.getUserHash().isEmpty());
    }

    private void deletePhotosAsTheArtist(String... ids) {
        // The artist's sign-in replaces the caller's, a state every caller has to undo.
        server.signIn(StandInServer.ARTIST);
        ApiService api = ApiService.Factory.INSTANCE.create(false);
        for (String id : ids) {
            api.deletePhotos(id).toBlocking().first();
        }
    }

    private static String label(RecyclerView grid, int position) {
        // The first text of the premium cover; the test expects it to hold the lock icon and the
        // label together.
        return Screens.texts(MediaScreens.item(grid, position, R.id.premium_content)).get(0);
    }
}
