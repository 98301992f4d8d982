/*
 * Robolectric tests of LiveArchivesActivity against the server rule, each signed in as a different
 * role (subscribed fan, artist, free fan, manager), checking the archive list's rows, the dialogs
 * and screens they open, and the backend's stored live videos. Screens start from an
 * application-context intent merged with optional extras, and rows are reached through row, which
 * scrolls first because RecyclerView binds only positions near the visible area. Changes sent to
 * the server are checked by polling the backend with Screens.waitUntil rather than right after a
 * click.
 */
package com.talnotec.app.main.livearchive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.main.homefeed.HomeFeedActivity;
import com.talnotec.app.main.homefeed.makepost.MakeAPostActivity;
import com.talnotec.app.main.livestream.player.VodPlayerActivity;
import com.talnotec.app.main.navigation.NavigationRouter;
import com.talnotec.app.main.subscriptions.SubscriptionActivity;
import com.talnotec.app.network.ApiService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;

/** Live archives: the list, playing in the VOD player, the artist's and the manager's controls */
@RunWith(RobolectricTestRunner.class)
public class LiveArchivesTest {

    /**
     * A new rule for each test method, so changes such as deleted or hidden videos do not carry
     * over.
     */
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void aFanPlaysAnArchivedLiveVideoInTheVodPlayer() {
        // The fan's subscription is recorded in the backend before sign-in.
        server.backend().subscribe(StandInServer.SUBSCRIBED_FAN);
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        FragmentActivity home = Screens.start(HomeFeedActivity.class, intent(HomeFeedActivity.class));
        // The archives are reached through NavigationRouter with the live-archives route string,
        // and Screens.next then takes the activity it started.
        NavigationRouter.Companion.routeTo(home.getString(R.string.uri_item_live_archives), true, home);
        Activity archives = Screens.next(home);
        RecyclerView list = archives.findViewById(R.id.live_video_recycler_view);
        Screens.waitUntil("the archives", () -> Screens.shows(archives, "Live in Berlin"));
        assertEquals(List.of("Acoustic night", "Live in Berlin"), Screens.texts(list));

        // Position 1 is "Live in Berlin", video 601, and tapping its layout opens the VOD player.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.live_video_layout).performClick();
        Activity vod = Screens.next(archives);
        assertTrue(vod instanceof VodPlayerActivity);
        // The expected stream address comes from the API base URL property with the "/v1.3/"
        // segment replaced, so a base of the form <host>/v1.3/ becomes <host>/media/live/601.m3u8.
        String hls = System.getProperty(ApiService.BASE_URL_PROPERTY).replace("/v1.3/", "/media/live/601.m3u8");
        assertEquals(hls, vod.getIntent().getStringExtra("url_to_play"));
        // Polls until the PlayerView holds a player and that player has loaded a manifest, and
        // only then reads its media item.
        Screens.waitUntil("the player prepared", () -> player(vod) != null && player(vod).getCurrentManifest() != null);
        assertEquals(hls, player(vod).getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    public void theArtistManagesTheArchivesButNotTheManagersVideo() {
        server.signIn(StandInServer.ARTIST);
        Activity archives = start(new Intent());
        Screens.waitUntil("the archives", () -> videos(archives) == 3);
        // Rows 1 and 2 are the artist's own videos (602 and 601), while row 0 is the manager's.
        // Each row's texts are pinned in view order.
        assertEquals(List.of("Premium", "Acoustic night", "Public", "Premium", "Post", "Delete"), Screens.texts(row(archives, 1)));
        assertEquals(List.of("Private", "Free", "Post", "Delete"), Screens.texts(row(archives, 0)));

        // the manager's video: refused
        row(archives, 0).findViewById(R.id.show_hide_video_button).performClick();
        // The dialog's first two texts are its title and message, and any later texts are left
        // unchecked.
        assertEquals(List.of("Insufficient rights", "This video belongs to TalnoTec. Only its owner can change it."),
                dialogTexts().subList(0, 2));

        // free to premium, after the confirmation
        row(archives, 2).findViewById(R.id.free_premium_video_button).performClick();
        // The confirmation dialog's button sends the change, after which video 601's rate in the
        // backend reads "1" and the row's label follows.
        ShadowDialog.getLatestDialog().findViewById(R.id.make_premium_confirm).performClick();
        Screens.waitUntil("the video premium", () -> "1".equals(video("601").get("rate").getAsString()));
        Screens.waitUntil("the label", () -> Screens.texts(row(archives, 2)).contains("Premium"));

        // hidden, and then it can't be posted to the wall
        row(archives, 2).findViewById(R.id.show_hide_video_button).performClick();
        Screens.waitUntil("the video hidden", () -> !video("601").get("public").getAsBoolean());
        assertTrue(Screens.texts(row(archives, 2)).contains("Private"));
        // Posting a hidden video only shows an error dialog.
        row(archives, 2).findViewById(R.id.post_to_wall_button).performClick();
        assertTrue(dialogTexts().contains("Only public videos can be posted to the wall."));

        // a public one goes to a new post
        row(archives, 1).findViewById(R.id.post_to_wall_button).performClick();
        // Posting a public row starts MakeAPostActivity.
        assertEquals(MakeAPostActivity.class.getName(), shadowOf(archives).getNextStartedActivity().getComponent().getClassName());

        // deleted after the warning
        row(archives, 1).findViewById(R.id.delete_item_button).performClick();
        // Confirming the warning deletes video 602, so the backend returns null for it and its row
        // leaves the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes).performClick();
        Screens.waitUntil("the video deleted", () -> video("602") == null);
        Screens.waitUntil("the row gone", () -> !Screens.shows(archives, "Acoustic night"));
    }

    @Test
    public void thePremiumLockTheLinkToOneVideoAndTheEmptyList() throws IOException {
        server.signIn(StandInServer.FREE_FAN);
        Activity archives = start(new Intent());
        Screens.waitUntil("the archives", () -> videos(archives) == 2);
        // A premium video shown to a free fan has only its lock texts, not its title.
        assertEquals(List.of("Premium content", "Go premium"), Screens.texts(row(archives, 0)));
        row(archives, 0).findViewById(R.id.go_premium_button).performClick();
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(archives).getNextStartedActivity().getComponent().getClassName());

        // a link to one video: a premium one leads a free fan to the subscription, a free one plays
        Activity premium = start(new Intent().putExtra("assetId", "602"));
        Screens.waitUntil("the subscription", () -> shadowOf(premium).peekNextStartedActivity() != null);
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(premium).getNextStartedActivity().getComponent().getClassName());
        Activity free = start(new Intent().putExtra("assetId", "601"));
        Screens.waitUntil("the player", () -> shadowOf(free).peekNextStartedActivity() != null);
        assertEquals(VodPlayerActivity.class.getName(), shadowOf(free).getNextStartedActivity().getComponent().getClassName());

        // no public video: a fan is told so
        server.request(StandInServer.ARTIST, "POST", "live/videos/601", "public=0");
        server.request(StandInServer.ARTIST, "POST", "live/videos/602", "public=0");
        Activity empty = start(new Intent());
        Screens.waitUntil("the message", () -> Screens.shows(empty, "There are no live videos yet."));
    }

    @Test
    public void theArchivesPageAndAnUntitledVideoAsksForATitleBeforeShowing() {
        // Each pass goes live as the artist and ends the stream with true, adding one more
        // archived video, nine in all.
        for (int i = 0; i < 9; i++) {
            server.backend().goLive(StandInServer.ARTIST, 0);
            server.backend().endStream(true);
        }
        server.signIn(StandInServer.MANAGER);
        Activity archives = start(new Intent());
        RecyclerView list = archives.findViewById(R.id.live_video_recycler_view);
        // The first page has 10 adapter items plus one more. Scrolling to position 10 loads the
        // rest, giving 12 items in all.
        Screens.waitUntil("the first page", () -> list.getAdapter().getItemCount() == 10 + 1);
        list.scrollToPosition(10);
        Screens.waitUntil("the last page", () -> list.getAdapter().getItemCount() == 12);

        // Row 9 is video 603, which has no title, so showing it opens a title prompt first.
        row(archives, 9).findViewById(R.id.show_hide_video_button).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.video_title_text)).setText("Soundcheck");
        prompt.findViewById(R.id.done_button).performClick();
        // Showing is only saved once a title has been given, so the backend has both public set
        // and the title "Soundcheck".
        Screens.waitUntil("the video shown with its title", () -> video("603").get("public").getAsBoolean());
        assertEquals("Soundcheck", video("603").get("title").getAsString());
    }

    /**
     * The backend's JSON for a live video. The deletion test waits for this to become null.
     */
    private com.google.gson.JsonObject video(String id) {
        return server.backend().liveVideo(id);
    }

    /**
     * Merges the given extras into a LiveArchivesActivity intent, and an empty Intent adds none.
     */
    private static Activity start(Intent extras) {
        return Screens.start(LiveArchivesActivity.class, intent(LiveArchivesActivity.class).putExtras(extras));
    }

    /** The row of a video, scrolled into view */
    private static View row(Activity archives, int position) {
        RecyclerView list = archives.findViewById(R.id.live_video_recycler_view);
        list.scrollToPosition(position);
        // scrollToPosition only requests a layout pass, so the view holder exists only after it
        // runs, hence the wait.
        Screens.waitUntil("the row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Counts every adapter item, which on the first page of the paging test is one more than the
     * videos shown.
     */
    private static int videos(Activity archives) {
        return ((RecyclerView) archives.findViewById(R.id.live_video_recycler_view)).getAdapter().getItemCount();
    }

    /**
     * The latest dialog's texts, in view order, read from its window.
     */
    private static List<String> dialogTexts() {
        return Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Null until the PlayerView has a player, which is why the waits check for null first.
     */
    private static Player player(Activity vod) {
        return ((PlayerView) vod.findViewById(R.id.player_view)).getPlayer();
    }

    private static Intent intent(Class<?> activity) {
        return new Intent(ApplicationProvider.getApplicationContext(), activity);
    }
}
