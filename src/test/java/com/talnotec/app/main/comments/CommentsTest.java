/*
 * Drives the comments screen for wall and fan posts against the server rule's backend through the
 * Walls and Screens helpers. The tests cover writing a comment with a server-suggested mention,
 * paging older comments and the input's character limit, liking, reporting and deleting comments
 * and the post, a missing post and an unknown user, and a screen stopped and restarted before its
 * comments arrived. The screen's list holds the post's own row first and its comments after it.
 * commentMessage and commentRow find a comment among the list's laid-out children by its text, so
 * tests pick screen heights and scroll positions that keep it laid out.
 */
package com.talnotec.app.main.comments;

import static com.talnotec.app.main.wallbase.Walls.click;
import static com.talnotec.app.main.wallbase.Walls.dialog;
import static com.talnotec.app.main.wallbase.Walls.openHomeWall;
import static com.talnotec.app.main.wallbase.Walls.row;
import static com.talnotec.app.main.wallbase.Walls.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.talnotec.app.AnotherUser;
import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.account.AccountCredentials;
import com.talnotec.app.authentication.ui.pager.ViewPagerActivity;
import com.talnotec.app.dialogs.ErrorDialog;
import com.talnotec.app.main.homefeed.HomeFeedActivity;
import com.talnotec.app.main.wallbase.Walls;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.Arrays;
import java.util.NoSuchElementException;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    /**
     * Applied around each test; tests sign users in on it and read posts, counts and reports back
     * from its backend.
     */
    @Rule
    public final StandInServer server = new StandInServer();

    /** The screen is tall enough for the post with its photo and its comments below */
    @Test
    @Config(qualifiers = "h1200dp")
    public void aFanCommentsOnAPostWithAMentionSuggestedByTheServer() {
        // The fan opens the comments as a user does, from the comments button of the post's row on
        // the home wall.
        HomeFeedActivity wall = openHomeWall(server, StandInServer.SUBSCRIBED_FAN);
        click(row(wall, "Good morning, fans!"), R.id.comments_text);
        // Screens.next gives the activity the wall started, the comments screen.
        Activity comments = Screens.next(wall);
        Walls.await(comments, "the post and its comments", () -> Screens.shows(comments, "@sofialind me too")
                && Screens.shows(comments, "Can't wait to hear it!")
                && Screens.shows(comments, "Good morning, fans! Coffee and a new song."));

        EditText input = comments.findViewById(R.id.create_comment_edit_Text);
        input.setText("Congrats ");
        // The cursor goes to the end before @nor is appended, so the text ends in an unfinished
        // mention for the suggestions to match.
        input.setSelection(input.length());
        input.append("@nor");
        RecyclerView mentions = comments.findViewById(R.id.mentions_recycler_view);
        // Waiting for noraokafor as well as for the list ensures the server's suggestions have
        // been shown, not only the list.
        Screens.waitUntil("the mention suggestions", () -> mentions.isShown() && Screens.shows(comments, "noraokafor"));
        // Choosing the first suggestion replaces @nor with @noraokafor and a space, so the text
        // becomes Congrats @noraokafor and the appended words give Congrats @noraokafor and all!.
        mentions.getChildAt(0).performClick();
        Screens.idle();
        assertFalse(mentions.isShown());
        input.append("and all!");
        // The send button is found from the window's decor view since it sits outside the list
        // rows.
        click(comments.getWindow().getDecorView(), R.id.create_comment_button);

        // The post had two comments, so a count of 3 means the server stored this one.
        Screens.waitUntil("the comment on the server", () -> server.backend().post("112").get("comments").getAsInt() == 3);
        Walls.await(comments, "the new comment", () -> input.length() == 0 && Screens.shows(comments, "Congrats @noraokafor and all!"));
        // The post's own row in the same list shows the new count.
        assertEquals("3", text(row(comments, "Good morning, fans!"), R.id.comments_text));
        // read back from the server: the mention is the user's, shown in bold
        Walls.pullToRefresh(comments, R.id.comments_swipe_to_refresh);
        Screens.waitUntil("the reload", () -> !Walls.refreshing(comments) && Screens.shows(comments, "and all!"));
        Spanned message = (Spanned) commentMessage(comments, "and all!").getText();
        StyleSpan[] bold = message.getSpans(0, message.length(), StyleSpan.class);
        // Exactly one bold span, covering only the mention.
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals("@noraokafor", message.subSequence(message.getSpanStart(bold[0]), message.getSpanEnd(bold[0])).toString());
    }

    @Test
    public void olderCommentsComeAtTheEndAndTheInputCountsItsCharacters() {
        // Twelve more comments on post 112 plus its two existing ones make 14.
        for (int i = 1; i <= 12; i++) {
            AnotherUser.comments(server, "nora@fans.example", "wall", "112", "Comment number " + i);
        }
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        Activity comments = Screens.start(CommentsActivity.class, commentsIntent("112", false));
        // The first page holds the post's row and ten comments, 1 + 10.
        Screens.waitUntil("the first page", () -> Walls.list(comments) != null && Walls.list(comments).getAdapter().getItemCount() == 1 + 10);
        RecyclerView list = Walls.list(comments);
        // Scrolling far past the end reaches the last row, and the list must then hold all of
        // them: 1 + 14.
        list.scrollBy(0, 100000);
        Screens.waitUntil("the older comments", () -> list.getAdapter().getItemCount() == 1 + 14);
        // Position 14 is the last row, where the oldest comment shows.
        list.scrollToPosition(14);
        Screens.idle();
        assertTrue(Screens.shows(comments, "Can't wait to hear it!"));

        EditText input = comments.findViewById(R.id.create_comment_edit_Text);
        TextView counter = comments.findViewById(R.id.input_text_chars_left);
        View send = comments.findViewById(R.id.create_comment_button);
        // Sending is disabled while the input is empty.
        assertFalse(send.isEnabled());
        // 450 characters leave 50 of 500, and sending is enabled.
        input.setText(repeat('a', 450));
        Screens.idle();
        assertTrue(counter.isShown() && send.isEnabled());
        assertEquals("50", counter.getText().toString());
        // 501 characters go one past 500: the counter shows -1 and sending is disabled again.
        input.setText(repeat('a', 501));
        Screens.idle();
        assertEquals("-1", counter.getText().toString());
        assertFalse(send.isEnabled());
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void commentsAndThePostAreLikedReportedAndDeleted() {
        Activity comments = openComments(StandInServer.SUBSCRIBED_FAN, "112", false, "@sofialind me too");

        View others = commentRow(comments, "@sofialind me too");
        // likes_number_text_view both shows the comment's likes and takes the like tap.
        click(others, R.id.likes_number_text_view);
        // The row is looked up again by its text each time rather than kept, since the list can
        // rebind after the update.
        Screens.waitUntil("the comment's like", () -> "1".equals(text(commentRow(comments, "@sofialind me too"), R.id.likes_number_text_view)));

        click(commentRow(comments, "@sofialind me too"), R.id.dots_menu_button);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Another user's comment offers a single menu item, the report.
        assertEquals(1, menu.getMenu().size());
        // The popup's item is fired by calling its listener through the shadow.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        Walls.await(comments, "the report's message", () -> Screens.shows(comments, "Thank you. The comment was reported"));
        // The backend holds one report against comment 902.
        assertEquals(1, server.backend().commentReports("902"));

        // The fan's own comment offers delete as its first item.
        click(commentRow(comments, "Can't wait to hear it!"), R.id.dots_menu_button);
        menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(comments.getString(R.string.comment_delete), menu.getMenu().getItem(0).getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        Screens.waitUntil("the comment to go", () -> !Screens.shows(comments, "Can't wait to hear it!"));
        // Two comments less the deleted one leave 1; the report removed nothing.
        assertEquals(1, server.backend().post("112").get("comments").getAsInt());

        // Back to the top, where the post's row is.
        Walls.scrollTo(comments, 0);
        click(row(comments, "Good morning, fans!"), R.id.like_text);
        // The like is checked on the server first, then on the row.
        Screens.waitUntil("the post's like", () -> server.backend().post("112").get("likes").getAsInt() == 2);
        Screens.waitUntil("the post's likes shown", () -> "2".equals(text(row(comments, "Good morning, fans!"), R.id.like_text)));

        click(row(comments, "Good morning, fans!"), R.id.overflow_button);
        // The overflow button opens a dialog, and report is pressed inside its window.
        click(dialog().getWindow().getDecorView(), R.id.report_post_inappropriate);
        Screens.waitUntil("the post's report", () -> server.backend().post("112").get("reports").getAsInt() == 1);

        // the artist deletes the post from its comments, once the post is on top of them
        Activity artistComments = openComments(StandInServer.ARTIST, "112", false, "Coffee and a new song.");
        click(row(artistComments, "Good morning, fans!"), R.id.overflow_button);
        click(dialog().getWindow().getDecorView(), R.id.delete_action);
        // Deleting the post from its comments closes the screen, and the backend no longer has
        // post 112, so post() throws.
        Screens.waitUntil("the screen to close", artistComments::isFinishing);
        assertThrows(NoSuchElementException.class, () -> server.backend().post("112"));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void aMissingPostShowsTheErrorAndAnUnknownUserIsSignedOut() {
        // The artist deletes post 112 first, so its comments screen finds nothing.
        AnotherUser.deletes(server, StandInServer.ARTIST, "wall", "112");
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        Activity comments = Screens.start(CommentsActivity.class, commentsIntent("112", false));
        // The wait needs the latest dialog to be an ErrorDialog that is showing.
        Screens.waitUntil("the error", () -> ShadowDialog.getLatestDialog() instanceof ErrorDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Walls.dialogTexts(ShadowDialog.getLatestDialog()).contains("Not found."));

        server.signIn(StandInServer.SUBSCRIBED_FAN);
        // is_fan_extra set to true opens a fan post's comments.
        Activity fanComments = Screens.start(CommentsActivity.class, commentsIntent("201", true));
        Walls.await(fanComments, "the fan post's comments", () -> Screens.shows(fanComments, "So jealous!"));
        // An unknown user hash makes the next request come from a user the backend does not know.
        AccountCredentials.INSTANCE.persistUserHash(fanComments, "unknown");
        Walls.pullToRefresh(fanComments, R.id.comments_swipe_to_refresh);
        // The refresh then sends the user to the sign-in pager.
        Screens.waitUntil("the sign-in pager", () -> shadowOf(fanComments).peekNextStartedActivity() != null);
        assertEquals(ViewPagerActivity.class.getName(),
                shadowOf(fanComments).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void theScreenLeftBeforeItsCommentsCameUpShowsThemOnReturn() {
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        // An ActivityController lets the test drive the screen's lifecycle step by step.
        ActivityController<CommentsActivity> controller =
                Robolectric.buildActivity(CommentsActivity.class, commentsIntent("112", false)).setup();
        // the user leaves the screen before its comments come up, and returns
        controller.pause().stop().saveInstanceState(new Bundle());
        // A second passes on the main looper while the screen is stopped, so the comments' answer
        // can arrive then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The same instance is restarted and resumed, and the comments must then show.
        controller.restart().resume();
        Activity comments = controller.get();
        Walls.await(comments, "the comments", () -> Screens.shows(comments, "Can't wait to hear it!"));
    }

    /** The comments screen as a post's comment button opens it */
    private Activity openComments(String email, String postId, boolean fan, String shownText) {
        // Signs in the user, opens the screen with the extras the comment button sends, and waits
        // for shownText so callers start with the comments loaded.
        server.signIn(email);
        Activity comments = Screens.start(CommentsActivity.class, commentsIntent(postId, fan));
        Walls.await(comments, "the comments", () -> Screens.shows(comments, shownText));
        return comments;
    }

    /**
     * The screen takes the post id from assetId and whether it is a fan post from is_fan_extra.
     */
    private static Intent commentsIntent(String postId, boolean fan) {
        return new Intent(ApplicationProvider.getApplicationContext(), CommentsActivity.class)
                .putExtra("assetId", postId).putExtra("is_fan_extra", fan);
    }

    /**
     * Climbs from the message to the view whose parent is the list, the whole comment row, where
     * its like and menu buttons are found.
     */
    private static View commentRow(Activity comments, String text) {
        View view = commentMessage(comments, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Idles first so pending updates are laid out, then searches only the list's attached
     * children; a comment not laid out is not found and an AssertionError is thrown.
     */
    private static TextView commentMessage(Activity comments, String text) {
        Screens.idle();
        RecyclerView list = Walls.list(comments);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView message = list.getChildAt(i).findViewById(R.id.comment_cell_message);
            if (message != null && message.getText().toString().contains(text)) {
                return message;
            }
        }
        throw new AssertionError("no comment shows " + text);
    }

    /**
     * Builds a string of c repeated times, for the character-limit checks.
     */
    private static String repeat(char c, int times) {
        char[] chars = new char[times];
        Arrays.fill(chars, c);
        return new String(chars);
    }
}
