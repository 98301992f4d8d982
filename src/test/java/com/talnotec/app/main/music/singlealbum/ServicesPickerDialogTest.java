/*
 * Checks the dialog that appears when a tapped track is also offered by outside music services.
 * The pick helper taps a track row and returns the latest dialog, and opened takes the next
 * started activity and requires it to be an ACTION_VIEW intent. Each service button closes the
 * picker and opens a web link, or an app uri once the matching package is installed in the shadow
 * package manager. The in-app button instead starts playback through the activity's media
 * connection.
 */
package com.talnotec.app.main.music.singlealbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.main.mainActivity.BaseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServicesPickerDialogTest {

    @Rule
    public final StandInServer server = new StandInServer();

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void aTrackOnOtherServicesOffersThemAndEachOpensItsAppOrTheBrowser() {
        server.signIn(StandInServer.FREE_FAN);
        // The screen is typed as BaseActivity because the test reads getMediaConnection from it.
        BaseActivity album = Screens.start(MusicAlbumActivity.class,
                new Intent(context, MusicAlbumActivity.class).putExtra("album_id", 1));
        Screens.waitUntil("the tracks", () -> Screens.shows(album, "Harbour"));

        Dialog picker = pick(album, 0);
        // Track 0 lists two outside services, in-app play and Cancel, in this order.
        assertEquals(List.of("Apple Music", "Play in app", "Spotify", "Cancel"), Screens.texts(picker.getWindow().getDecorView()));
        picker.findViewById(R.id.appleButton).performClick();
        // Choosing a service dismisses the picker.
        assertFalse(picker.isShowing());
        assertEquals("https://music.apple.example/album/northern-lights", opened(album).getDataString());

        pick(album, 0).findViewById(R.id.spotifyButton).performClick();
        assertEquals("https://open.spotify.example/track/1001", opened(album).getDataString());
        // Before the package is installed, this button opens a web link. Installing a package with
        // this name switches the same button to an app uri.
        PackageInfo spotify = new PackageInfo();
        spotify.packageName = "com.spotify.music";
        shadowOf(context.getPackageManager()).installPackage(spotify);
        pick(album, 0).findViewById(R.id.spotifyButton).performClick();
        assertEquals("spotify:album:1001", opened(album).getDataString());

        // Track 1 offers a different set of services, so the picker's buttons depend on the track.
        Dialog harbour = pick(album, 1);
        assertEquals(List.of("Play in app", "Google Music", "Cancel"), Screens.texts(harbour.getWindow().getDecorView()));
        harbour.findViewById(R.id.googleButton).performClick();
        assertEquals("https://play.google.example/music/1002", opened(album).getDataString());

        // The in-app button plays the track here instead of leaving the app.
        pick(album, 1).findViewById(R.id.talnotecButton).performClick();
        // Playback starts asynchronously, so this polls until a state is reported and that state
        // is STATE_PLAYING.
        Screens.waitUntil("Harbour playing", () -> album.getMediaConnection().getPlaybackState() != null
                && album.getMediaConnection().getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING);
        // The media id matches the id in track 1's link above, so Harbour is playing rather than
        // track 0.
        assertEquals("1002", album.getMediaConnection().getMetaData().getDescription().getMediaId());
    }

    /** Taps the track and returns the services picker it brings up */
    private static Dialog pick(Activity album, int track) {
        ((RecyclerView) album.findViewById(R.id.tracks_list_view)).findViewHolderForAdapterPosition(track).itemView.performClick();
        // Idling lets the dialog be shown before it is looked up.
        Screens.idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The view intent the picker sent to the browser or an app */
    private static Intent opened(Activity album) {
        Intent intent = shadowOf(album).getNextStartedActivity();
        // This fails if the picker started anything other than a view intent.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }
}
