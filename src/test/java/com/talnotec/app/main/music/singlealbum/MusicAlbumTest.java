/*
 * Exercises the single-album screen, which open starts directly with an int album_id extra,
 * against the StandInServer rule. One test checks the header and track list, and checks that a
 * free fan tapping a premium track is sent to subscribe. Another loops over roles to check the
 * premium lock icon and whether a tap plays the track in place. The last covers a failed load that
 * recovers on pull to refresh. Views are read by id, and launched screens are followed through the
 * Robolectric shadow.
 */
package com.talnotec.app.main.music.singlealbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.talnotec.app.main.subscriptions.SubscriptionActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicAlbumTest {

    @Rule
    public final StandInServer server = new StandInServer();

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void anAlbumShowsItsHeaderAndTracksAndAFreeFanIsSentToSubscribeForAPremiumOne() {
        server.signIn(StandInServer.FREE_FAN);
        Activity album = open(1);
        Screens.waitUntil("the tracks", () -> Screens.shows(album, "Paper Moon"));

        assertEquals("Northern Lights", text(album, R.id.selected_album_title));
        assertEquals("2025-05-16", text(album, R.id.selected_album_date));
        RecyclerView tracks = album.findViewById(R.id.tracks_list_view);
        // Each track gives its number and title. The third track also shows the lock glyph before
        // its title, which marks Paper Moon as premium for this user.
        assertEquals(List.of("1", "Northern Lights", "2", "Harbour", "3", context.getString(R.string.fa_icon_locked_lock), "Paper Moon"),
                Screens.texts(tracks));

        // Position 2 is the locked Paper Moon row.
        tracks.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(SubscriptionActivity.class.getName(),
                shadowOf(album).getNextStartedActivity().getComponent().getClassName());
        // The player view stays gone because the tap left to subscribe instead of playing.
        assertEquals(View.GONE, album.findViewById(R.id.music_view).getVisibility());
    }

    @Test
    public void aPremiumTrackIsLockedByRole() {
        // [user, lock shown, plays when tapped]; a free fan is sent to subscribe (the test above)
        server.backend().subscribe(StandInServer.SUBSCRIBED_FAN);
        // The subscriber's lock is INVISIBLE, which keeps the row's layout, while the artist still
        // sees the lock but can play the track anyway.
        Object[][] roles = {
                {StandInServer.SUBSCRIBED_FAN, View.INVISIBLE, true},
                {StandInServer.ARTIST, View.VISIBLE, true},
        };
        for (Object[] role : roles) {
            String user = (String) role[0];
            server.signIn(user);
            // Each role gets a fresh album screen, because signing in changes what the list shows.
            Activity album = open(1);
            Screens.waitUntil("the tracks", () -> Screens.shows(album, "Harbour"));
            View paperMoon = ((RecyclerView) album.findViewById(R.id.tracks_list_view)).findViewHolderForAdapterPosition(2).itemView;
            // The user serves as the assertion message, so a failure names the role.
            assertEquals(user, role[1], paperMoon.findViewById(R.id.premium_music_icon).getVisibility());

            paperMoon.performClick();
            Intent next = shadowOf(album).getNextStartedActivity();
            // When role[2] is true, no activity may be started, which means the tap played the
            // track on this screen.
            assertEquals(user, role[2], next == null);
            // Playing shows the player view along with the track's title, and both must match
            // role[2].
            assertEquals(user, role[2], Screens.shows(album, "Paper Moon") && album.findViewById(R.id.music_view).isShown());
        }
    }

    @Test
    public void anAlbumThatFailedToLoadShowsItsMessageAndPullingToRefreshLoadsIt() {
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        // The unaccepted hash makes the first album load fail.
        AccountCredentials.INSTANCE.persistUserHash(context, "expired");
        Activity album = open(1);
        // A failed load ends on the same empty message as an album with no tracks, and no row is
        // bound.
        Screens.waitUntil("the message", () -> Screens.shows(album, "This album has no tracks yet."));
        assertNull(((RecyclerView) album.findViewById(R.id.tracks_list_view)).findViewHolderForAdapterPosition(0));

        server.signIn(StandInServer.SUBSCRIBED_FAN);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(album.findViewById(R.id.swipe_refresh_layout),
                "mListener")).onRefresh();  // what the layout calls when a finger pulls it down
        // Harbour appears only after the refreshed load succeeds.
        Screens.waitUntil("the tracks", () -> Screens.shows(album, "Harbour"));
        // The empty-list message is hidden again once tracks have loaded.
        assertEquals(View.GONE, album.findViewById(R.id.empty_track_list_text).getVisibility());
        assertEquals("Northern Lights", text(album, R.id.selected_album_title));
    }

    /** The album screen as NavigationRouter.goToMusicAlbumActivity starts it */
    private Activity open(int albumId) {
        return Screens.start(MusicAlbumActivity.class, new Intent(context, MusicAlbumActivity.class).putExtra("album_id", albumId));
    }

    /**
     * The cast is unchecked, so the id must belong to a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
