/*
 * Drives the live-comment screen under Robolectric with the StandInServer rule. Each test
 * subscribes and signs in a fan, starts LiveStreamFeedActivity, types into the comment field, and
 * checks two things: the texts shown in the feed list and what the backend's realtime tree stores.
 * Other fans' comments are posted straight to the live/comments endpoint and must appear on the
 * open screen. The fan's own post is awaited until it shows in the list, because it arrives from
 * the tree. The helpers share the rule's server and find views by id, so they only work after
 * start() has returned an activity.
 */
package com.talnotec.app.main.livestream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.dialogs.ErrorDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

/** Live comments: read from the database tree, posted through the server, @mentions */
@RunWith(RobolectricTestRunner.class)
public class LiveCommentsTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh server; its
     * backend() state and signIn() session are what every helper below reads and writes.
     */
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void aFanReadsTheCommentsAndPostsOneThatArrivesFromTheTree() throws IOException {
        // The screen opens only once another fan's earlier comment is visible, so the list already
        // holds that comment's texts when typing starts.
        LiveStreamFeedActivity live = watchAfter("Hello from Berlin!");

        type(live, "Front row again");
        live.findViewById(R.id.create_comment_button).performClick();
        // Posting is asynchronous, so the comment is awaited in the list rather than asserted
        // right after the click.
        Screens.waitUntil("my comment from the tree", () -> comments(live).contains("Front row again"));
        // Each comment shows as three texts in order: author, relative time and message. Two
        // comments therefore give six entries, with the signed-in fan's post after the earlier
        // one.
        assertEquals(List.of("felixbrandt", "just now", "Hello from Berlin!", "sofialind", "just now", "Front row again"),
                comments(live));
        // The newest tree entry holds the message under msg and the author's username under
        // owner.username.
        JsonObject stored = lastComment();
        assertEquals("Front row again", stored.get("msg").getAsString());
        assertEquals("sofialind", stored.getAsJsonObject("owner").get("username").getAsString());

        // A comment from another fan while the screen is open must still appear, which shows the
        // screen keeps listening after its own post.
        comment(StandInServer.FREE_FAN, "See you at the show");
        Screens.waitUntil("a new comment while watching", () -> comments(live).contains("See you at the show"));
    }

    @Test
    public void aFanMentionsARecentCommenterFoundAsTheyType() throws IOException {
        LiveStreamFeedActivity live = watchAfter("Anyone from Lisbon?");

        // Typing '@' switches the list to mention suggestions: two usernames with no time or
        // message texts.
        type(live, "Me @");
        assertEquals(List.of("talnotec", "felixbrandt"), comments(live));
        type(live, "fe");
        // Extending the prefix narrows the list, and the test waits because the matches come from
        // the server's users.
        Screens.waitUntil("the server's users", () -> comments(live).equals(List.of("felixbrandt")));
        RecyclerView list = live.findViewById(R.id.liveFeedRecyclerView);
        // Tapping the first suggestion replaces the typed prefix with the full @username followed
        // by one space.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Me @felixbrandt ", input(live).getText().toString());

        live.findViewById(R.id.create_comment_button).performClick();
        // The stored msg has no trailing space, although the field ended with the space the
        // suggestion added.
        Screens.waitUntil("the comment stored", () -> "Me @felixbrandt".equals(lastComment().get("msg").getAsString()));
        // The comment also carries a mentions array, whose first entry records the chosen user's
        // id.
        assertEquals("4", lastComment().getAsJsonArray("mentions").get(0).getAsJsonObject().get("id").getAsString());
        Screens.waitUntil("the comment shown", () -> comments(live).contains("Me @felixbrandt"));
    }

    @Test
    public void theCommentRules() {
        // No goLive call in this test, so the send further down reaches a server with no live
        // video.
        server.backend().subscribe(StandInServer.SUBSCRIBED_FAN);
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        LiveStreamFeedActivity live = start();
        TextView send = live.findViewById(R.id.create_comment_button);
        TextView counter = live.findViewById(R.id.input_text_chars_left);

        // 150 characters at most: the counter turns red below zero and sending is off; empty text can't be sent
        type(live, "x".repeat(150));
        // At exactly 150 characters the limit is met, not exceeded, so sending stays on; one more
        // character makes the counter 150 - 151 = -1.
        assertTrue(send.isEnabled());
        type(live, "y");
        assertEquals("-1", counter.getText().toString());
        assertEquals(Color.parseColor("#F44336"), counter.getCurrentTextColor());
        assertFalse(send.isEnabled());
        // setText replaces the whole text; three spaces count as empty, so blank input is judged
        // after trimming.
        input(live).setText("   ");
        assertFalse(send.isEnabled());

        // the mention prefix is the typed word only: the artist is offered for "@ta" after other text
        input(live).setText("");
        type(live, "Hi @ta");
        // Both usernames starting with the prefix are offered; the earlier "Hi " is not part of
        // the match.
        Screens.waitUntil("the artist offered", () -> comments(live).equals(List.of("talnotec", "talianotec")));
        input(live).setText("");

        // no live video: the server refuses the comment and says why
        type(live, "Anybody there?");
        send.performClick();
        // The refusal arrives as an ErrorDialog that carries the server's message.
        Screens.waitUntil("the error", () -> ShadowDialog.getLatestDialog() instanceof ErrorDialog
                && Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("There is no live video now."));
        // The input stays enabled after the refusal, so the fan can edit and send again.
        assertTrue(input(live).isEnabled());

        // offline: nothing is sent
        type(live, "Still there?");
        ConnectivityManager connectivity = (ConnectivityManager) live.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active NetworkInfo on Robolectric's ConnectivityManager shadow makes the app's
        // connectivity check report offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        send.performClick();
        // The toast is asserted without waiting, so it appears on the click itself; the typed text
        // stays in the field because nothing was sent.
        assertEquals("No internet connection. Please check your connection and try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("Still there?", input(live).getText().toString());
    }

    /** The live screen of a subscribed fan, opened on a live video that another fan has commented on */
    private LiveStreamFeedActivity watchAfter(String earlierComment) throws IOException {
        // Subscribing before signIn matters: a sign-in made before the subscription stores the
        // free role.
        server.backend().subscribe(StandInServer.SUBSCRIBED_FAN);
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        // A delay of 0 seconds puts the video live at once, so the earlier comment has a live
        // video to attach to.
        server.backend().goLive(StandInServer.ARTIST, 0);
        comment(StandInServer.FREE_FAN, earlierComment);
        LiveStreamFeedActivity live = start();
        Screens.waitUntil("the earlier comment", () -> comments(live).contains(earlierComment));
        return live;
    }

    private void comment(String email, String text) throws IOException {
        // Only spaces are form-encoded, as '+', which suffices for the plain texts these tests
        // post; any status other than 200 fails the test.
        assertEquals(200, server.request(email, "POST", "live/comments", "msg=" + text.replace(" ", "+")));
    }

    private JsonObject lastComment() {
        // Returns null while the comments node is missing, that is, before any comment was stored.
        if (server.backend().realtimeNode("142/live_video/comments") == null) {
            return null;
        }
        JsonObject comments = server.backend().realtimeNode("142/live_video/comments").getAsJsonObject();
        // Keys are compared as strings and the greatest is taken as the newest; an empty comments
        // object makes orElseThrow throw NoSuchElementException.
        String last = comments.keySet().stream().max(String::compareTo).orElseThrow();
        return comments.getAsJsonObject(last);
    }

    private static LiveStreamFeedActivity start() {
        return Screens.start(LiveStreamFeedActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), LiveStreamFeedActivity.class));
    }

    private static EditText input(LiveStreamFeedActivity live) {
        return live.findViewById(R.id.create_comment_edit_Text);
    }

    private static void type(LiveStreamFeedActivity live, String text) {
        EditText input = input(live);
        // Inserting at the selection start mimics typing at the cursor, so a second call appends
        // to what is already there. Screens.idle() then lets the screen react before the caller
        // asserts.
        input.getText().insert(input.getSelectionStart(), text);
        Screens.idle();
    }

    private static List<String> comments(LiveStreamFeedActivity live) {
        // Flattens every text in the feed list into one list; the same list holds comments or
        // mention suggestions, depending on the input.
        return Screens.texts(live.findViewById(R.id.liveFeedRecyclerView));
    }
}
