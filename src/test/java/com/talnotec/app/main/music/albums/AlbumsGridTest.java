/*
 * Drives the albums grid screen under Robolectric against the StandInServer rule, which each test
 * signs a user into before starting a screen. Loads finish asynchronously, so the tests start an
 * activity, follow the activity it launched with Screens.next, and poll with Screens.waitUntil
 * until the expected text appears. The tests cover reaching the grid through NavigationRouter and
 * opening an album, a failed load that shows an error dialog and recovers on refresh, a refresh
 * that empties the grid, and album links delivered to the home screen through intent extras. The
 * pull helper fires the refresh listener directly; it is static and package-private.
 */
package com.talnotec.app.main.music.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.account.AccountCredentials;
import com.talnotec.app.main.homefeed.HomeFeedActivity;
import com.talnotec.app.main.music.singlealbum.MusicAlbumActivity;
import com.talnotec.app.main.navigation.NavigationRouter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumsGridTest {

    @Rule
    public final StandInServer server = new StandInServer();

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void theDrawersMusicItemShowsTheAlbumsAndATapOpensOne() {
        server.signIn(StandInServer.FREE_FAN);
        Activity home = Screens.start(HomeFeedActivity.class, new Intent(context, HomeFeedActivity.class));
        // what the drawer's "Music" item does
        NavigationRouter.Companion.routeTo(context.getString(R.string.uri_item_music), true, (HomeFeedActivity) home);
        // Screens.next returns the activity that home started, so the route must have launched the
        // grid as a new screen.
        Activity grid = Screens.next(home);
        assertTrue(grid instanceof AlbumsGridActivity);

        // Waiting on the second album's title means both rows are bound before their texts are
        // read.
        Screens.waitUntil("the albums", () -> Screens.shows(grid, "Live in Lisbon"));
        RecyclerView albums = grid.findViewById(R.id.music_grid_view);
        // Screens.texts collects the grid's texts in row order, with each album giving its title
        // and then its date. Four strings therefore mean exactly two albums, with Live in Lisbon
        // second.
        assertEquals(List.of("Northern Lights", "2025-05-16", "Live in Lisbon", "2026-02-01"), Screens.texts(albums));

        // Adapter position 1 is the second album, so tapping its row must open the single-album
        // screen for that album.
        albums.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity album = Screens.next(grid);
        assertTrue(album instanceof MusicAlbumActivity);
        // The server's second album has no tracks, so the album screen settles on its empty
        // message. The title check then shows that the screen opened position 1, not position 0.
        Screens.waitUntil("the album", () -> Screens.shows(album, "This album has no tracks yet."));
        assertTrue(Screens.shows(album, "Live in Lisbon"));
    }

    @Test
    public void aFailedLoadShowsTheErrorAndPullingToRefreshLoadsTheAlbums() {
        server.signIn(StandInServer.FREE_FAN);
        // Replacing the stored user hash with a value the server does not accept makes the first
        // albums request fail.
        AccountCredentials.INSTANCE.persistUserHash(context, "expired");
        Activity grid = Screens.start(AlbumsGridActivity.class, new Intent(context, AlbumsGridActivity.class));
        // ShadowDialog.getLatestDialog stays null until the screen shows a dialog, so this polls
        // for the failure to appear.
        Screens.waitUntil("the error", () -> ShadowDialog.getLatestDialog() != null);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(List.of("Something went wrong", "Something went wrong. Please try again later.", "OK"),
                Screens.texts(error.getWindow().getDecorView()));
        // A failed load must not look like an empty catalogue, so the no-albums message stays
        // gone.
        assertEquals(View.GONE, grid.findViewById(R.id.no_albums_message).getVisibility());
        error.findViewById(R.id.error_ok_button).performClick();

        // Signing in again restores valid credentials, so the refresh that follows succeeds.
        server.signIn(StandInServer.FREE_FAN);
        pull(grid.findViewById(R.id.swipe_refresh_layout));
        Screens.waitUntil("the albums", () -> Screens.shows(grid, "Northern Lights"));
        // The adapter counts albums rather than the four title and date texts, so 2 matches the
        // server's two albums.
        assertEquals(2, ((RecyclerView) grid.findViewById(R.id.music_grid_view)).getAdapter().getItemCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pullingToRefreshAfterTheServersAlbumsAreAllRemovedEmptiesTheGridAndShowsTheNoAlbumsMessage() {
        server.signIn(StandInServer.FREE_FAN);
        Activity grid = Screens.start(AlbumsGridActivity.class, new Intent(context, AlbumsGridActivity.class));
        Screens.waitUntil("the albums", () -> Screens.shows(grid, "Northern Lights"));
        // the artist removed every album (the stand-in has no call for it)
        ((List<Object>) ReflectionHelpers.getField(server.backend(), "albums")).clear();

        // The refresh must replace the two albums shown earlier with the server's now empty list.
        pull(grid.findViewById(R.id.swipe_refresh_layout));
        Screens.waitUntil("the no-albums message", () -> Screens.shows(grid, "There are no albums yet."));
        // Idling after the message appears lets the grid's pending update run before its contents
        // are checked.
        Screens.idle();
        // An empty text list means that no album rows remain bound.
        assertEquals(List.of(), Screens.texts(grid.findViewById(R.id.music_grid_view)));
    }

    @Test
    public void anAlbumLinkOpensTheAlbumAndAMissingOneShowsTheError() {
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        // Home, started from the push tap, passes the link to the grid with the album id as
        // assetId. The grid then starts the album screen itself.
        Activity grid = Screens.next(Screens.start(HomeFeedActivity.class, pushTap("/music/album/1")));
        assertEquals("1", grid.getIntent().getStringExtra("assetId"));
        // The grid starts the album only after its own work, so this polls with peek. Peek leaves
        // the started intent queued for Screens.next.
        Screens.waitUntil("the album to open", () -> shadowOf(grid).peekNextStartedActivity() != null);
        Activity album = Screens.next(grid);
        // The assetId string reaches the album screen as the int extra album_id. The default is 0,
        // so a value of 1 shows the extra was set.
        assertEquals(1, album.getIntent().getIntExtra("album_id", 0));
        Screens.waitUntil("the tracks", () -> Screens.shows(album, "Paper Moon"));

        // Album 9 is not on the server, so the grid shows the error and starts nothing.
        Activity missing = Screens.next(Screens.start(HomeFeedActivity.class, pushTap("/music/album/9")));
        Screens.waitUntil("the error", () -> ShadowDialog.getLatestDialog() != null);
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Something went wrong"));
        // A null result here proves that no album screen was launched for the unknown id.
        assertEquals(null, shadowOf(missing).getNextStartedActivity());
    }

    /** The home screen opened from a tapped push message that links to the uri */
    private Intent pushTap(String uri) {
        return new Intent(context, HomeFeedActivity.class).putExtra("uri", uri).putExtra("type", "album");
    }

    /**
     * Pull to refresh: what SwipeRefreshLayout calls when a finger has pulled the list down (its spinner animation
     * does not run under Robolectric)
     */
    static void pull(SwipeRefreshLayout layout) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
        // Idling runs whatever the listener posted before the caller starts waiting on its
        // results.
        Screens.idle();
    }
}
