/*
 * Robolectric tests of the live-stream banner and player on the home wall and on
 * LiveStreamFeedActivity. The StandInServer rule signs a fan in, and its backend plans and ends
 * the artist's stream: goLive takes a delay in seconds, with 0 meaning live at once. The backend
 * also exposes a realtime node whose stream id and viewer count the tests read. Screens are driven
 * through Screens helpers or ActivityController lifecycle calls, and the main looper's clock is
 * advanced to step countdowns, banner lifetimes and retry delays. State is read back through the
 * small helpers at the bottom: banner text, the attached player and the viewer count.
 */
package com.talnotec.app.main.livestream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.main.homefeed.HomeFeedActivity;
import com.talnotec.app.main.managers.LiveStreamManager;
import com.talnotec.app.main.navigation.NavigationRouter;
import com.talnotec.app.network.ApiService;
import com.talnotec.app.utility.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;

/** The stream banner and watching a live broadcast */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamTest {

    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void aPlannedStreamCountsDownOnTheWallAndTheBannerOpensTheLiveScreen() {
        server.signIn(StandInServer.FREE_FAN);
        server.backend().goLive(StandInServer.ARTIST, 600);
        Activity home = Screens.start(HomeFeedActivity.class, intent(HomeFeedActivity.class));
        // A start 600 seconds ahead reads 10:00 at first, or 09:5x if a few seconds pass before
        // the check, which is why the pattern accepts both.
        Screens.waitUntil("the countdown", () -> banner(home).matches("Live broadcast starts in (10:00|09:5\\d)"));

        // Tapping the banner opens the live screen. That screen shows the same countdown, now
        // under ten minutes, and registers the signed-in fan as a viewer in the backend.
        home.findViewById(R.id.live_stream_will_begin_text_view).performClick();
        Activity live = Screens.next(home);
        assertTrue(live instanceof LiveStreamFeedActivity);
        Screens.waitUntil("the countdown on the live screen", () -> banner(live).startsWith("Live broadcast starts in 09:"));
        Screens.waitUntil("the fan counted as a viewer", () -> server.backend().isViewer(StandInServer.FREE_FAN));

        server.backend().endStream(false);
        Screens.waitUntil("the banner to go", () -> banner(live).isEmpty());
    }

    @Test
    public void aCountdownPausedWithItsScreenIsOverWhenTheStreamIsCalledOffMeanwhile() {
        server.signIn(StandInServer.FREE_FAN);
        server.backend().goLive(StandInServer.ARTIST, 600);
        // Built with a controller rather than Screens.start, so the test can stop the screen and
        // later restart it.
        ActivityController<HomeFeedActivity> controller = Robolectric.buildActivity(HomeFeedActivity.class,
                intent(HomeFeedActivity.class)).setup();
        HomeFeedActivity home = controller.get();
        Screens.waitUntil("the countdown", () -> banner(home).startsWith("Live broadcast starts in"));
        // The stream is called off while the home screen is stopped. The shared
        // LiveStreamManager.INSTANCE must still hear the end, clearing its stream URL and stopping
        // its countdown.
        controller.pause().stop();
        server.backend().endStream(false);
        Screens.waitUntil("the end heard", () -> LiveStreamManager.INSTANCE.getStreamURL() == null);
        assertFalse(LiveStreamManager.INSTANCE.isCounting());

        // On return the screen takes the ended state instead of resuming the old countdown, so the
        // banner is hidden and banner() yields the empty string.
        controller.restart().resume();
        assertEquals("", banner(home));
    }

    @Test
    public void aFanWatchesTheLiveBroadcastAsAViewerUntilItEnds() throws IOException {
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        server.backend().goLive(StandInServer.ARTIST, 0);
        // Android's sticky connectivity broadcast: each screen hears on resume that the device is online
        ApplicationProvider.getApplicationContext().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        FragmentActivity home = Screens.start(HomeFeedActivity.class, intent(HomeFeedActivity.class));
        Screens.waitUntil("the live banner", () -> banner(home).equals("We are live now! Tap to watch."));

        // Routes by the live-broadcast item URI. The resulting intent is taken from the shadow and
        // built under a controller so the live screen can be paused and resumed later.
        NavigationRouter.Companion.routeTo(home.getString(R.string.uri_item_live_broadcast), true, home);
        Intent next = shadowOf(home).getNextStartedActivity();
        ActivityController<LiveStreamFeedActivity> controller = Robolectric.buildActivity(LiveStreamFeedActivity.class, next).setup();
        LiveStreamFeedActivity live = controller.get();
        Screens.waitUntil("the player prepared", () -> player(live) != null && player(live).getCurrentManifest() != null);
        // The expected URL is the API base with /v1.3/ replaced by /media/live/stream, then the
        // backend stream id and .m3u8. For example, a base ending /v1.3/ and id 7 give a URL
        // ending /media/live/stream7.m3u8.
        String hls = System.getProperty(ApiService.BASE_URL_PROPERTY).replace("/v1.3/", "/media/live/stream")
                + server.backend().realtimeNode("142/stream").getAsJsonObject().get("id").getAsString() + ".m3u8";
        assertEquals(hls, player(live).getCurrentMediaItem().playbackProperties.uri.toString());
        assertNotEquals(Player.STATE_IDLE, player(live).getPlaybackState());
        // Both the node's viewer count and the backend's per-fan viewer flag must agree before the
        // test goes on.
        Screens.waitUntil("the viewer counted", () -> viewers() == 1 && server.backend().isViewer(StandInServer.SUBSCRIBED_FAN));

        controller.pause();
        // Pausing the screen alone drops the fan from the count, from 1 back to 0.
        Screens.waitUntil("the viewer gone on pause", () -> viewers() == 0);
        controller.resume();

        // the player sees the ended playlist before the app hears of the end: its retry ends with the stream
        live.onVideoError(new IOException("no playlist"));
        server.backend().endStream(true);
        // Once the stream ends, the player fragment is hidden while the toolbar stays visible with
        // its title.
        Screens.waitUntil("the player hidden", () -> live.getSupportFragmentManager().findFragmentById(R.id.liveFeedPlayer).isHidden());
        assertEquals("LIVE BROADCAST", ((TextView) live.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.VISIBLE, live.toolbar.getVisibility());

        // the next stream is planned, then called off: its countdown goes
        server.backend().goLive(StandInServer.ARTIST, 600);
        Screens.waitUntil("the countdown", () -> banner(live).startsWith("Live broadcast starts in"));
        // Advances the looper six seconds so the countdown has been ticking, not merely shown,
        // when the stream is called off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        server.backend().endStream(false);
        Screens.waitUntil("the countdown to go", () -> banner(live).isEmpty());
    }

    @Test
    public void theBannerRules() {
        // no stream: the live screen says so once, for five seconds
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        LiveStreamFeedActivity live = Screens.start(LiveStreamFeedActivity.class, intent(LiveStreamFeedActivity.class));
        // With no stream planned, the live screen shows this message. After six simulated seconds,
        // more than its five-second life, banner() returns empty.
        Screens.waitUntil("the no-live banner", () -> banner(live).equals("There is no live video right now"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("", banner(live));

        // a stream three seconds ahead counts down, then plays
        server.backend().goLive(StandInServer.ARTIST, 3);
        // A three-second lead shows as 00:03 down to 00:01, so only the 00:0 prefix is checked.
        // Playback then starts on an .m3u8 URI and the banner hides.
        Screens.waitUntil("the countdown", () -> banner(live).startsWith("Live broadcast starts in 00:0"));
        Screens.waitUntil("the stream playing", () -> player(live) != null
                && player(live).getCurrentMediaItem().playbackProperties.uri.toString().endsWith(".m3u8"));
        assertEquals("", banner(live));
    }

    @Test
    public void thePlayerRetriesThreeTimesThenEndsAndFillsTheScreenInLandscape() {
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        server.backend().goLive(StandInServer.ARTIST, 0);
        LiveStreamFeedActivity live = Screens.start(LiveStreamFeedActivity.class, intent(LiveStreamFeedActivity.class));
        Screens.waitUntil("the player prepared", () -> player(live) != null && player(live).getCurrentManifest() != null);

        // landscape: the video fills the screen, the comments take half its width, no toolbar and no input
        RuntimeEnvironment.setQualifiers("+land");
        // The changed qualifiers are read back into a Configuration and handed to
        // onConfigurationChanged directly. Screens.idle then lets the layout changes apply before
        // the checks.
        Configuration landscape = live.getResources().getConfiguration();
        live.onConfigurationChanged(landscape);
        Screens.idle();
        assertEquals(View.GONE, live.toolbar.getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.liveFeedCommentInputBar).getVisibility());
        // The comment list gets half the screen width in pixels, e.g. 540 on a screen 1080 wide.
        assertEquals(Utils.getScreenWidth() / 2, live.findViewById(R.id.liveFeedRecyclerView).getLayoutParams().width);

        // the player's errors while the stream is on: three retries five seconds apart, then the end
        for (int retry = 0; retry < 3; retry++) {
            // Each error brings a new player five seconds later. At four seconds the same player
            // is still attached, and one more second replaces it; the loop checks this for three
            // errors in turn.
            Player failed = player(live);
            live.onVideoError(new IOException("stream broken"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertSame(failed, player(live));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNotSame(failed, player(live));
        }
        // A fourth error ends the stream instead of retrying: the player is hidden and the screen
        // is locked back to portrait.
        live.onVideoError(new IOException("stream broken"));
        Screens.waitUntil("the player hidden", () -> live.getSupportFragmentManager().findFragmentById(R.id.liveFeedPlayer).isHidden());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.getRequestedOrientation());
    }

    private int viewers() {
        // Reads the viewers field of the backend's 142/stream node, which the tests expect to be 1
        // while the live screen is resumed and 0 once it pauses.
        return server.backend().realtimeNode("142/stream").getAsJsonObject().get("viewers").getAsInt();
    }

    private static Player player(Activity live) {
        // PlayerView returns null until a player is attached, which is why callers check for null
        // first.
        return ((PlayerView) live.findViewById(R.id.player_view)).getPlayer();
    }

    private static String banner(Activity activity) {
        TextView banner = activity.findViewById(R.id.live_stream_will_begin_text_view);
        // A banner that is not VISIBLE counts as empty, so tests compare against the empty string
        // whether the view is hidden or blank.
        return banner.getVisibility() == View.VISIBLE ? banner.getText().toString() : "";
    }

    private static Intent intent(Class<?> activity) {
        // Explicit intent naming the activity class, built on the application context.
        return new Intent(ApplicationProvider.getApplicationContext(), activity);
    }
}
