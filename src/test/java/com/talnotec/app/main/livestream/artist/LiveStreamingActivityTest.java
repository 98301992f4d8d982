/*
 * Covers the artist's broadcasting screen, reached from the drawer's live item on the home wall.
 * The tests go live now or in ten minutes, stop a broadcast, abort one through the back-press
 * dialogs, and check which roles reach this screen rather than the fan's live screen. Each action
 * is checked twice: in the buttons the screen shows and in the backend's realtime stream node. The
 * banner is read from the same host screen.
 */
package com.talnotec.app.main.livestream.artist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonElement;
import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.main.homefeed.HomeFeedActivity;
import com.talnotec.app.main.livestream.LiveStreamFeedActivity;
import com.talnotec.app.main.navigation.NavigationRouter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The artist goes live: now or in ten minutes, stops or aborts */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamingActivityTest {

    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void theArtistGoesLiveNowAndStopsAndTheBroadcastIsKept() {
        server.signIn(StandInServer.ARTIST);
        Activity host = fromTheLiveItem();
        assertTrue(host instanceof LiveStreamingActivity);

        host.findViewById(R.id.go_live_now_button).performClick();
        Screens.waitUntil("the stop button", () -> visible(host, R.id.stop_streaming_button));
        // startTs is in seconds and is compared with the current time cut to whole seconds; going
        // live now sets it no later than the present.
        assertTrue(stream().getAsJsonObject().get("startTs").getAsLong() <= System.currentTimeMillis() / 1000);
        Screens.waitUntil("the live banner", () -> banner(host).equals("We are live now! Tap to watch."));

        String id = stream().getAsJsonObject().get("id").getAsString();
        host.findViewById(R.id.stop_streaming_button).performClick();
        Screens.waitUntil("the go-live buttons", () -> visible(host, R.id.go_live_now_button));
        // Stopping removes the stream node, but the live video recorded under the stream's id is
        // kept.
        assertNull(stream());
        assertNotNull(server.backend().liveVideo(id));
        Screens.waitUntil("the banner gone", () -> banner(host).isEmpty());
    }

    @Test
    public void theArtistPlansTheBroadcastInTenMinutesAndAbortsIt() {
        server.signIn(StandInServer.ARTIST);
        Activity host = fromTheLiveItem();

        host.findViewById(R.id.go_live_in_ten_button).performClick();
        Screens.waitUntil("the planned stream", () -> stream() != null);
        // A ten-minute plan gives 600 seconds ahead; the bounds allow up to ten seconds between
        // the request and this read.
        long startsIn = stream().getAsJsonObject().get("startTs").getAsLong() - System.currentTimeMillis() / 1000;
        assertTrue(startsIn > 590 && startsIn <= 600);
        Screens.waitUntil("the countdown", () -> banner(host).startsWith("Live broadcast starts in 09:5"));

        // Back while a broadcast is planned asks for confirmation in a dialog with the ten-minute
        // message.
        host.onBackPressed();
        Dialog abort = ShadowDialog.getLatestDialog();
        assertEquals("Abort the broadcast planned in ten minutes?",
                ((TextView) abort.findViewById(R.id.abort_live_streaming_message_text_view)).getText().toString());
        // Choosing to continue closes the dialog and leaves the planned stream in place.
        abort.findViewById(R.id.continue_broadcast_button).performClick();
        assertNotNull(stream());

        String id = stream().getAsJsonObject().get("id").getAsString();
        host.onBackPressed();
        // Aborting calls the plan off, and unlike a stopped broadcast, the live video record is
        // deleted too.
        ShadowDialog.getLatestDialog().findViewById(R.id.abort_broadcast_second_button).performClick();
        Screens.waitUntil("the stream called off", () -> stream() == null);
        assertNull(server.backend().liveVideo(id));
        Screens.waitUntil("the go-live buttons", () -> visible(host, R.id.go_live_now_button));
        Screens.waitUntil("the banner gone", () -> banner(host).isEmpty());
    }

    @Test
    public void whoGoesLiveAndTheDoubleBackThatStops() {
        // a fan's live item is the live screen; the manager's is the artist's
        server.signIn(StandInServer.FREE_FAN);
        // Signing in again within the test switches roles: the fan's live item leads to the fan's
        // live screen.
        assertTrue(fromTheLiveItem() instanceof LiveStreamFeedActivity);
        server.signIn(StandInServer.MANAGER);
        Activity host = fromTheLiveItem();
        assertTrue(host instanceof LiveStreamingActivity);

        // while live, one back asks for another, the second stops the broadcast
        host.findViewById(R.id.go_live_now_button).performClick();
        Screens.waitUntil("the stop button", () -> visible(host, R.id.stop_streaming_button));
        host.onBackPressed();
        // While live, the first back only warns with a toast and keeps the stream running.
        assertEquals("Please click BACK again to stop streaming", ShadowToast.getTextOfLatestToast());
        assertNotNull(stream());
        host.onBackPressed();
        // The second back, right after the warning, stops the broadcast and removes the stream
        // node.
        Screens.waitUntil("the stream ended", () -> stream() == null);

        // not live: back leaves
        Screens.waitUntil("the go-live buttons", () -> visible(host, R.id.go_live_now_button));
        host.onBackPressed();
        // With no broadcast running, one back finishes the screen.
        assertTrue(host.isFinishing());
    }

    private JsonElement stream() {
        // Null while no stream is planned or running.
        return server.backend().realtimeNode("142/stream");
    }

    /** The drawer's live item, from the home wall */
    private static Activity fromTheLiveItem() {
        FragmentActivity home = Screens.start(HomeFeedActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), HomeFeedActivity.class));
        NavigationRouter.Companion.routeTo(home.getString(R.string.uri_item_live_broadcast), true, home);
        // Returns the activity the route started, which depends on the signed-in role.
        return Screens.next(home);
    }

    private static boolean visible(Activity host, int id) {
        return host.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String banner(Activity activity) {
        TextView banner = activity.findViewById(R.id.live_stream_will_begin_text_view);
        return banner.getVisibility() == View.VISIBLE ? banner.getText().toString() : "";
    }
}
