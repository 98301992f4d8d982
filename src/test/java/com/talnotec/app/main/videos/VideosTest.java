package com.talnotec.app.main.videos;

import static com.talnotec.app.main.photos.MediaScreens.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.main.photos.MediaScreens;
import com.talnotec.app.main.subscriptions.SubscriptionActivity;
import com.talnotec.app.main.videos.adapter.VideosRecyclerViewAdapter;
import com.talnotec.app.main.vimeo.VimeoPlayerActivity;
import com.talnotec.app.main.youtube.YoutubeActivity;
import com.talnotec.app.network.ApiService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /**
     * Ids of the videos a fan is given, in the order the list shows them; there are 11, so
     * scrolling waits for PUBLIC.length rows.
     */
    private static final String[] PUBLIC = {"702", "701", "698", "697", "696", "695", "694", "693", "692", "691", "690"};

    @Rule
    public final StandInServer server = new StandInServer();

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void aFreeFanPagesThroughThePublicVideosWithPremiumLockedPlaysOneAndRefreshes() {
        // Opens the screen through the drawer, as a free fan would, rather than starting the
        // activity directly.
        Activity videos = MediaScreens.openFromDrawer(server, StandInServer.FREE_FAN, "Videos");
        RecyclerView list = videos.findViewById(R.id.youtube_video_player_recycler_view);
        MediaScreens.scrollToEnd(list, "the next page", PUBLIC.length);
        assertEquals(List.of(PUBLIC), ids(list));
        // A controller on the thumbnail view shows that its image request was set up when the row
        // was bound.
        assertTrue(((SimpleDraweeView) item(list, 1, R.id.youtube_thumbnail_video_list)).hasController());

        // Row 0 is 702, a premium video: for a free fan its video area is hidden, and a go-premium
        // button leads to the subscription screen instead.
        assertEquals(View.GONE, item(list, 0, R.id.video_layout).getVisibility());
        MediaScreens.tap(item(list, 0, R.id.go_premium_button));
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(videos).getNextStartedActivity().getComponent().getClassName());

        // Row 1 is 701, a free YouTube video; the player screen loads the embed form of its URL
        // into its WebView.
        MediaScreens.tap(item(list, 1, R.id.video_list_play_button));
        Activity player = Screens.next(videos);
        assertTrue(player instanceof YoutubeActivity);
        assertEquals("https://www.youtube.com/embed/Ab12Cd34Ef5",
                shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl());

        // The change is made through the app's own API client as the artist and awaited with
        // toBlocking, so it is stored before the fan refreshes; afterwards 698 is no longer among
        // the fan's videos.
        server.signIn(StandInServer.ARTIST);
        ApiService.Factory.INSTANCE.create(false).modVideoFromVideoController("698", "0", "0").toBlocking().first();
        server.signIn(StandInServer.FREE_FAN);
        MediaScreens.pullToRefresh(videos.findViewById(R.id.swipe_refresh_layout));
        // The reload is awaited by count: 11 public videos minus 698 leaves 10.
        Screens.waitUntil("the list to reload", () -> list.getAdapter().getItemCount() == PUBLIC.length - 1);
        assertFalse(ids(list).contains("698"));
    }

    @Test
    public void aSubscriberWatchesPremiumVideosAndTheArtistSeesEveryVideoWithItsLabels() {
        // The fan is subscribed on the backend before signing in, so the list comes back with
        // premium videos unlocked.
        server.backend().subscribe(StandInServer.SUBSCRIBED_FAN);
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        Activity videos = Screens.start(VideosActivity.class, new Intent(context, VideosActivity.class));
        RecyclerView list = videos.findViewById(R.id.youtube_video_player_recycler_view);
        MediaScreens.scrollToEnd(list, "the next page", PUBLIC.length);
        // For a subscriber the premium row 0 (702) shows its video area, while the artist's
        // buttons stay hidden.
        assertEquals(View.VISIBLE, item(list, 0, R.id.video_layout).getVisibility());
        assertEquals(View.GONE, item(list, 0, R.id.video_list_artist_buttons_layout).getVisibility());
        MediaScreens.tap(item(list, 0, R.id.video_list_play_button));
        // 702 is a Vimeo video, so play starts the Vimeo player with the page URL passed as an
        // extra.
        Intent vimeo = shadowOf(videos).getNextStartedActivity();
        assertEquals(VimeoPlayerActivity.class.getName(), vimeo.getComponent().getClassName());
        assertEquals("https://vimeo.com/123456789", vimeo.getStringExtra("url"));

        server.signIn(StandInServer.ARTIST);
        Activity all = Screens.start(VideosActivity.class, new Intent(context, VideosActivity.class));
        RecyclerView artistList = all.findViewById(R.id.youtube_video_player_recycler_view);
        // The artist also gets the private video 703, so the full list is 12 rows and 703 comes
        // first.
        MediaScreens.scrollToEnd(artistList, "the next page", 12);
        assertEquals("703", ids(artistList).get(0));
        // The button texts show each video's state: 703 is private and free. The premium label
        // shows on 702 (row 1) and not on 701 (row 2).
        assertEquals("[Private, Free, Post, Delete]", Screens.texts(item(artistList, 0, R.id.video_list_artist_buttons_layout)).toString());
        assertEquals(View.VISIBLE, item(artistList, 1, R.id.premium_label_text_view).getVisibility());
        assertEquals(View.GONE, item(artistList, 2, R.id.premium_label_text_view).getVisibility());
    }

    @Test
    public void aVideoLinkPlaysTheVideoAsksAFreeFanToSubscribeOrShowsTheErrorWithoutRepeatingRows() {
        server.signIn(StandInServer.FREE_FAN);
        // An assetId extra makes the screen open that video at once: 701 is free, so the YouTube
        // player starts with the bare video id as its extra.
        Activity link = Screens.start(VideosActivity.class, new Intent(context, VideosActivity.class).putExtra("assetId", "701"));
        Screens.waitUntil("the player", () -> shadowOf(link).peekNextStartedActivity() != null);
        Intent youtube = shadowOf(link).getNextStartedActivity();
        assertEquals(YoutubeActivity.class.getName(), youtube.getComponent().getClassName());
        assertEquals("Ab12Cd34Ef5", youtube.getStringExtra("videoId"));

        // 702 is premium, so for a free fan the same kind of link leads to the subscription screen
        // instead.
        Activity premium = Screens.start(VideosActivity.class, new Intent(context, VideosActivity.class).putExtra("assetId", "702"));
        Screens.waitUntil("the subscription", () -> shadowOf(premium).peekNextStartedActivity() != null);
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(premium).getNextStartedActivity().getComponent().getClassName());

        // 999 matches no video: the error dialog shows, and the list still loads the public videos
        // exactly once, with no repeated row, which the exact list compare checks.
        Activity unknown = Screens.start(VideosActivity.class, new Intent(context, VideosActivity.class).putExtra("assetId", "999"));
        RecyclerView list = unknown.findViewById(R.id.youtube_video_player_recycler_view);
        Screens.waitUntil("the error", () -> ShadowDialog.getLatestDialog() != null);
        MediaScreens.scrollToEnd(list, "the next page", PUBLIC.length);
        assertEquals("[Not found., OK]", Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString());
        assertEquals(List.of(PUBLIC), ids(list));
    }

    @Test
    public void withNoPublicVideosAFanSeesTheMessage() {
        server.signIn(StandInServer.ARTIST);
        // Each public id is changed with the same call that removed 698 above, one blocking call
        // at a time, which leaves a fan nothing to list.
        ApiService api = ApiService.Factory.INSTANCE.create(false);
        for (String id : PUBLIC) {
            api.modVideoFromVideoController(id, "0", "0").toBlocking().first();
        }
        server.signIn(StandInServer.FREE_FAN);
        Activity videos = Screens.start(VideosActivity.class, new Intent(context, VideosActivity.class));
        Screens.waitUntil("the message", () -> Screens.shows(videos, "There are no videos yet."));
    }

    /**
     * Reads the id through the adapter's getVideoItem for every adapter position, not only the
     * rows on screen; VideoManagementTest uses it too.
     */
    static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            ids.add(((VideosRecyclerViewAdapter) list.getAdapter()).getVideoItem(i).getStringId());
        }
        return ids;
    }
}
