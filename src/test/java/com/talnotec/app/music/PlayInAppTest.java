package com.talnotec.app.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.text.format.DateUtils;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.main.mainActivity.BaseActivity;
import com.talnotec.app.main.music.albums.AlbumsGridActivity;
import com.talnotec.app.main.music.singlealbum.MusicAlbumActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayInAppTest {

    @Rule
    public final StandInServer server = new StandInServer();

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void aTrackPlaysInTheAppWithTheMiniPlayer() {
        // The fan is subscribed on the backend first so the premium track at position 2 can play.
        server.backend().subscribe(StandInServer.SUBSCRIBED_FAN);
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        BaseActivity album = openAlbum();
        tapTrack(album, 2);
        waitForState(album, PlaybackStateCompat.STATE_PLAYING);

        // The media connection reports track 1003, Paper Moon, with Northern Lights as its album
        // title.
        MediaMetadataCompat playing = album.getMediaConnection().getMetaData();
        assertEquals("1003", playing.getDescription().getMediaId());
        assertEquals("Paper Moon", playing.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE));
        assertEquals("Northern Lights", playing.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
        View miniPlayer = album.findViewById(R.id.music_view);
        assertEquals(View.VISIBLE, miniPlayer.getVisibility());
        assertTrue(Screens.texts(miniPlayer).contains("Paper Moon"));
        assertEquals(R.drawable.pause_button, playPauseImage(album));
        // The duration reaches the metadata only after playback starts, so it is awaited before
        // being compared, within one second of 120,163 ms.
        Screens.waitUntil("the player's duration", () -> duration(album) > 0);
        assertEquals(120_163, duration(album), 1000);

        // The same button toggles: pausing swaps its image to the play drawable, and playing swaps
        // it back.
        album.findViewById(R.id.music_player_play_button).performClick();
        waitForState(album, PlaybackStateCompat.STATE_PAUSED);
        assertEquals(R.drawable.play_button_music, playPauseImage(album));
        album.findViewById(R.id.music_player_play_button).performClick();
        waitForState(album, PlaybackStateCompat.STATE_PLAYING);
        assertEquals(R.drawable.pause_button, playPauseImage(album));

        SeekBar seekBar = album.findViewById(R.id.music_player_seek_bar);
        // A tap at half the bar's width seeks to about half of the roughly 120 s track, so the
        // position lands near 60,000 ms, allowing 5,000 either way.
        tapMiddle(seekBar);
        Screens.waitUntil("the seek", () -> album.getMediaConnection().getPlaybackState().getPosition() > 55_000);
        assertEquals(60_000, album.getMediaConnection().getPlaybackState().getPosition(), 5_000);
        // The mini player's texts are its button label, the title and the elapsed time; the
        // progress is in milliseconds and is divided by 1000 before formatting, so a progress of
        // 60,000 is formatted as 60 seconds.
        assertEquals(List.of("Play / Pause", "Paper Moon", DateUtils.formatElapsedTime(seekBar.getProgress() / 1000)),
                Screens.texts(miniPlayer));
    }

    @Test
    public void theNotificationShowsTheTrackAndItsButtonsGoToTheNextAndPreviousTrackAndPause() {
        server.backend().subscribe(StandInServer.SUBSCRIBED_FAN);
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        BaseActivity album = openAlbum();
        tapTrack(album, 2);
        waitForState(album, PlaybackStateCompat.STATE_PLAYING);
        // The notification shows the album as its title and the track as its text, with three
        // actions in order; while the track plays, the middle one is Pause.
        Notification notification = notification();
        assertEquals("Northern Lights", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Paper Moon", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(List.of("Previous", "Pause", "Next"), titles(notification));

        // Next from position 2 wraps to the album's first track. Each later press fetches the
        // notification again because its actions change with the state, as the Play title after
        // pausing shows.
        press(notification, "Next");
        waitForTrack(album, "Northern Lights");  // the album's first track comes after its last
        press(notification(), "Previous");
        waitForTrack(album, "Paper Moon");
        press(notification(), "Pause");
        waitForState(album, PlaybackStateCompat.STATE_PAUSED);
        assertEquals(List.of("Previous", "Play", "Next"), titles(notification()));
        assertEquals("Paper Moon", notification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void nextAndPreviousPassOverTheTracksTheUserCannotPlay() {
        // This fan is not subscribed, so the premium Paper Moon cannot be played.
        server.signIn(StandInServer.FREE_FAN);
        BaseActivity album = openAlbum();
        tapTrack(album, 1);
        // Tapping Harbour at position 1 first shows a dialog; only pressing its button leads to
        // Harbour playing.
        ShadowDialog.getLatestDialog().findViewById(R.id.talnotecButton).performClick();
        waitForTrack(album, "Harbour");

        press(notification(), "Next");  // Paper Moon is premium
        waitForTrack(album, "Northern Lights");
        // Previous from Northern Lights also passes over Paper Moon and lands on Harbour.
        press(notification(), "Previous");
        waitForTrack(album, "Harbour");
    }

    @Test
    public void theFloatingMusicButtonOpensThePlayingAlbum() {
        server.backend().subscribe(StandInServer.SUBSCRIBED_FAN);
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        Activity grid = Screens.start(AlbumsGridActivity.class, new Intent(context, AlbumsGridActivity.class));
        Screens.waitUntil("the albums", () -> Screens.shows(grid, "Northern Lights"));
        ((RecyclerView) grid.findViewById(R.id.music_grid_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The grid activity stays alive behind the album screen, so its floating button can be
        // checked later.
        BaseActivity album = (BaseActivity) Screens.next(grid);
        Screens.waitUntil("the tracks", () -> Screens.shows(album, "Harbour"));
        // Before anything plays, the floating button on the grid is hidden.
        assertEquals(View.GONE, grid.findViewById(R.id.music_playing_container).getVisibility());
        tapTrack(album, 2);
        waitForState(album, PlaybackStateCompat.STATE_PLAYING);

        // Once a track plays, the grid shows the button, while the album screen itself keeps it
        // hidden.
        Screens.waitUntil("the floating button", () -> grid.findViewById(R.id.music_playing_container).isShown());
        assertEquals(View.GONE, album.findViewById(R.id.music_playing_container).getVisibility());
        grid.findViewById(R.id.music_playing_container).performClick();
        Intent opened = shadowOf(grid).getNextStartedActivity();
        assertEquals(MusicAlbumActivity.class.getName(), opened.getComponent().getClassName());
        // With 0 as the default in getIntExtra, getting 1 proves that album_id was really put in
        // the intent.
        assertEquals(1, opened.getIntExtra("album_id", 0));
    }

    @Test
    public void aPlayIsCountedOnTheServerAfterThirtySecondsOfPlay() throws InterruptedException {
        server.backend().subscribe(StandInServer.SUBSCRIBED_FAN);
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        BaseActivity album = openAlbum();
        tapTrack(album, 2);
        waitForState(album, PlaybackStateCompat.STATE_PLAYING);

        // Twenty-five seconds of play is short of the thirty the count needs, so nothing is
        // counted yet. waitUntil then lets time run on until the server records one play of 1003,
        // and none of 1001.
        play(Duration.ofSeconds(25));
        assertEquals(0, server.backend().playsOf("1003"));
        Screens.waitUntil("the play to be counted", () -> server.backend().playsOf("1003") == 1);
        assertEquals(0, server.backend().playsOf("1001"));
    }

    /** Album 1, as NavigationRouter.goToMusicAlbumActivity opens it, with its tracks shown */
    private BaseActivity openAlbum() {
        // Waiting for Harbour makes sure the track rows are bound before tapTrack looks them up.
        BaseActivity album = Screens.start(MusicAlbumActivity.class,
                new Intent(context, MusicAlbumActivity.class).putExtra("album_id", 1));
        Screens.waitUntil("the tracks", () -> Screens.shows(album, "Harbour"));
        return album;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
     * position must be on screen.
     */
    private static void tapTrack(Activity album, int position) {
        ((RecyclerView) album.findViewById(R.id.tracks_list_view)).findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.idle();
    }

    private static void waitForState(BaseActivity activity, int state) {
        // The playback state is null until the connection has one, hence the null check before
        // reading it.
        Screens.waitUntil("playback state " + state, () -> activity.getMediaConnection().getPlaybackState() != null
                && activity.getMediaConnection().getPlaybackState().getState() == state);
    }

    private static void waitForTrack(BaseActivity activity, String title) {
        Screens.waitUntil(title + " playing", () -> {
            MediaMetadataCompat metaData = activity.getMediaConnection().getMetaData();
            // The title alone is not enough; the wait also needs the playing state, so a track
            // that is loaded but not yet playing does not count.
            return metaData != null && title.equals(metaData.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE))
                    && activity.getMediaConnection().getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING;
        });
    }

    private static long duration(BaseActivity activity) {
        return activity.getMediaConnection().getMetaData().getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
    }

    private static int playPauseImage(Activity album) {
        // Robolectric records the resource a drawable was created from, so the button image is
        // compared by resource id.
        return shadowOf(((ImageView) album.findViewById(R.id.music_player_play_button)).getDrawable()).getCreatedFromResId();
    }

    /** A finger tapping the middle of the seek bar */
    private static void tapMiddle(SeekBar seekBar) {
        long time = SystemClock.uptimeMillis();
        // A y of 5 pixels falls on the bar, and the up event follows the down by 50 ms, as a short
        // tap would.
        float x = seekBar.getWidth() / 2f;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 5, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, 5, 0));
        Screens.idle();
    }

    private Notification notification() {
        // The framework class is named in full because this package's own NotificationManager
        // supplies the id under which the music notification is posted.
        android.app.NotificationManager manager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(NotificationManager.MUSIC_NOTIFICATION_ID);
    }

    private static List<String> titles(Notification notification) {
        List<String> titles = new ArrayList<>();
        // Collects the action titles in the order the notification holds them.
        for (Notification.Action action : notification.actions) {
            titles.add(action.title.toString());
        }
        return titles;
    }

    /** Taps a button of the notification: its intent goes out as the system sends it */
    private static void press(Notification notification, String button) {
        // Each action with that title sends its intent; with no match nothing is sent, and the
        // caller's later wait times out.
        for (Notification.Action action : notification.actions) {
            if (action.title.toString().equals(button)) {
                try {
                    action.actionIntent.send();
                } catch (android.app.PendingIntent.CanceledException e) {
                    throw new AssertionError(e);
                }
            }
        }
        Screens.idle();
    }

    /** Lets the player play on for the time, on the device's clock and the main looper's */
    private static void play(Duration time) throws InterruptedException {
        long end = System.currentTimeMillis() + time.toMillis();
        while (System.currentTimeMillis() < end) {
            // Each turn advances the main looper by 100 ms and also sleeps 100 ms, so the
            // Robolectric clock and the wall clock both move on by about the requested time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
