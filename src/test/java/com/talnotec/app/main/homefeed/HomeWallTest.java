/*
 * Robolectric tests of the home wall: showing and liking posts, header and overflow actions by
 * role, premium locking, paging older and newer posts, undoing a like that fails, editing,
 * deleting, reporting, opening media and sharing, and the empty wall and sign-out. AnotherUser
 * changes the backend without the screen knowing, so each test can check how the wall reacts. List
 * counts are written as posts plus two, since an empty wall still has two adapter items.
 */
package com.talnotec.app.main.homefeed;

import static com.talnotec.app.main.wallbase.Walls.click;
import static com.talnotec.app.main.wallbase.Walls.dialog;
import static com.talnotec.app.main.wallbase.Walls.openHomeWall;
import static com.talnotec.app.main.wallbase.Walls.row;
import static com.talnotec.app.main.wallbase.Walls.shown;
import static com.talnotec.app.main.wallbase.Walls.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.test.core.app.ApplicationProvider;

import com.talnotec.app.AnotherUser;
import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.account.AccountCredentials;
import com.talnotec.app.data.DatabaseHelper;
import com.talnotec.app.dialogs.ErrorDialog;
import com.talnotec.app.authentication.ui.pager.ViewPagerActivity;
import com.talnotec.app.main.comments.CommentsActivity;
import com.talnotec.app.main.homefeed.makepost.MakeAPostActivity;
import com.talnotec.app.main.subscriptions.SubscriptionActivity;
import com.talnotec.app.main.wallbase.Walls;
import com.talnotec.app.main.widget.PostItemView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.NoSuchElementException;

@RunWith(RobolectricTestRunner.class)
public class HomeWallTest {

    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void aFanSeesTheWallAndLikesAndUnlikesAPost() {
        HomeFeedActivity wall = openHomeWall(server, StandInServer.SUBSCRIBED_FAN);
        assertTrue(Screens.shows(wall, "Share the app"));
        PostItemView post = row(wall, "Good morning, fans!");
        // Each post shows its age as relative text.
        assertTrue(Screens.texts(post).contains("10 minutes ago"));
        assertEquals("1", text(post, R.id.like_text));
        assertEquals("2", text(post, R.id.comments_text));

        click(post, R.id.like_text);
        // Post 112 is the morning post. Its like count goes from one to two only after the server
        // accepts the like.
        Screens.waitUntil("the like on the server", () -> server.backend().post("112").get("likes").getAsInt() == 2);
        assertEquals("2", text(row(wall, "Good morning, fans!"), R.id.like_text));

        // A second tap on the same control takes the like back.
        click(row(wall, "Good morning, fans!"), R.id.like_text);
        Screens.waitUntil("the unlike on the server", () -> server.backend().post("112").get("likes").getAsInt() == 1);
        assertEquals("1", text(row(wall, "Good morning, fans!"), R.id.like_text));
    }

    @Test
    public void theHeaderAndTheActionsOfAPostFollowTheRole() {
        // the artist's own post: make a post, edit and delete; no reports
        HomeFeedActivity wall = openHomeWall(server, StandInServer.ARTIST);
        // Only the artist and the manager see the make-a-post button, as the free fan's check
        // below shows.
        assertTrue(wall.findViewById(R.id.make_a_post_button).isShown());
        click(row(wall, "Good morning, fans!"), R.id.overflow_button);
        Dialog actions = dialog();
        assertTrue(shown(actions, R.id.edit_action) && shown(actions, R.id.delete_action) && shown(actions, R.id.share_action));
        assertFalse(shown(actions, R.id.report_post_inappropriate) || shown(actions, R.id.report_post_other));
        actions.dismiss();

        // the manager edits and deletes the artist's posts too
        wall = openHomeWall(server, StandInServer.MANAGER);
        assertTrue(wall.findViewById(R.id.make_a_post_button).isShown());
        click(row(wall, "Good morning, fans!"), R.id.overflow_button);
        actions = dialog();
        assertTrue(shown(actions, R.id.edit_action) && shown(actions, R.id.delete_action));
        assertFalse(shown(actions, R.id.report_post_inappropriate));
        actions.dismiss();

        // a fan shares and reports, and can't post on the artist's wall
        wall = openHomeWall(server, StandInServer.FREE_FAN);
        assertFalse(wall.findViewById(R.id.make_a_post_button).isShown());
        click(row(wall, "Good morning, fans!"), R.id.overflow_button);
        actions = dialog();
        assertTrue(shown(actions, R.id.report_post_inappropriate) && shown(actions, R.id.report_post_other)
                && shown(actions, R.id.share_action));
        assertFalse(shown(actions, R.id.edit_action) || shown(actions, R.id.delete_action)
                || shown(actions, R.id.block_user_button));
    }

    @Test
    public void premiumPostsAreLockedForFreeFansWithTheSubscribeButton() {
        HomeFeedActivity wall = openHomeWall(server, StandInServer.FREE_FAN);
        // Position 8 is scrolled into view before the premium row is looked up.
        Walls.scrollTo(wall, 8);
        PostItemView premium = row(wall, "Backstage with the band.");
        assertTrue(premium.findViewById(R.id.go_premium_button).isShown());
        // For a free fan the image stays hidden and the subscribe button shows in its place.
        assertFalse(premium.findViewById(R.id.content_image).isShown());
        click(premium, R.id.go_premium_button);
        assertEquals(SubscriptionActivity.class.getName(),
                shadowOf(wall).getNextStartedActivity().getComponent().getClassName());

        // After a subscription, the same post shows its image and no subscribe button.
        server.backend().subscribe(StandInServer.SUBSCRIBED_FAN);
        wall = openHomeWall(server, StandInServer.SUBSCRIBED_FAN);
        Walls.scrollTo(wall, 8);
        premium = row(wall, "Backstage with the band.");
        assertFalse(premium.findViewById(R.id.go_premium_button).isShown());
        assertTrue(premium.findViewById(R.id.content_image).isShown());
    }

    @Test
    public void olderPostsComeAtTheEndUntilTheEdgeAndNewerOnesAtTheTop() {
        HomeFeedActivity wall = openHomeWall(server, StandInServer.SUBSCRIBED_FAN);
        int firstPage = Walls.list(wall).getAdapter().getItemCount();
        // The first page holds ten posts plus the two extra items.
        assertEquals(10 + 2, firstPage);

        // Scrolling to the last item asks for older posts, and two more arrive, so the count
        // becomes 12 + 2.
        Walls.scrollTo(wall, firstPage - 1);
        Screens.waitUntil("the older posts", () -> Walls.list(wall).getAdapter().getItemCount() == 12 + 2);
        Walls.scrollTo(wall, 13);
        assertTrue(Screens.shows(wall, "Rehearsals start today."));
        // at the edge: no more requests, the footer's spinner is gone
        Walls.scrollTo(wall, 12);
        Walls.scrollTo(wall, 13);
        Screens.idle();
        assertFalse(wall.findViewById(R.id.progress_bar).isShown());

        // the artist posts; back at the top the wall fetches it, and keeps the older posts
        AnotherUser.posts(server, StandInServer.ARTIST, "wall", "Doors open at eight.");
        Walls.scrollTo(wall, 0);
        // The list scrolls down a little and then far past the top. That pull at the top is what
        // fetches the newer post.
        Walls.list(wall).scrollBy(0, 300);
        Walls.list(wall).scrollBy(0, -100000);
        Screens.waitUntil("the newer post", () -> Screens.shows(wall, "Doors open at eight."));
        // The count is 13 + 2, so the new post was added on top and the older page was kept.
        assertEquals(13 + 2, Walls.list(wall).getAdapter().getItemCount());

        // a post removed on the server goes at the next refresh
        AnotherUser.deletes(server, StandInServer.ARTIST, "wall", "111");
        // Refreshing reloads the first page. With 111 gone the server has 12 posts, so ten are
        // shown: 10 + 2. The local copy of 111 is removed as well.
        Walls.pullToRefresh(wall, R.id.home_feed_swipe_to_refresh);
        Walls.awaitLoaded(wall, "Doors open at eight.");
        assertEquals(10 + 2, Walls.list(wall).getAdapter().getItemCount());
        assertNull(DatabaseHelper.getInstance().getPost("111"));
    }

    @Test
    public void aLikeIsUndoneWhenTheServerRefusesItOrTheNetworkIsDown() {
        HomeFeedActivity wall = openHomeWall(server, StandInServer.SUBSCRIBED_FAN);
        // Deleting the post on the server first makes the like that follows fail.
        AnotherUser.deletes(server, StandInServer.ARTIST, "wall", "112");
        row(wall, "Good morning, fans!").findViewById(R.id.like_text).performClick();
        // The count rises to two in the local database straight away, before the server answers,
        // and it falls back to one once the server refuses the like.
        assertEquals(2, DatabaseHelper.getInstance().getPost("112").getLikes());
        Screens.waitUntil("the like to be undone", () -> "1".equals(text(row(wall, "Good morning, fans!"), R.id.like_text)));
        assertEquals(1, DatabaseHelper.getInstance().getPost("112").getLikes());

        ConnectivityManager connectivity = (ConnectivityManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline. The like then ends with the
        // no-connection toast and the count stays at one.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(row(wall, "Good morning, fans!"), R.id.like_text);
        Screens.waitUntil("the no-network message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(wall.getString(R.string.no_internet_connection_message), ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(row(wall, "Good morning, fans!"), R.id.like_text));
    }

    @Test
    public void theOverflowEditsDeletesAndReportsAPost() {
        HomeFeedActivity wall = openHomeWall(server, StandInServer.ARTIST);
        click(row(wall, "Good morning, fans!"), R.id.overflow_button);
        click(dialog().getWindow().getDecorView(), R.id.edit_action);
        Intent edit = shadowOf(wall).getNextStartedActivity();
        assertEquals(MakeAPostActivity.class.getName(), edit.getComponent().getClassName());
        // The edit intent carries the post id and its full message in the "MakeAPost" bundle.
        assertEquals("112", edit.getBundleExtra("MakeAPost").getString("postId"));
        assertEquals("Good morning, fans! Coffee and a new song.", edit.getBundleExtra("MakeAPost").getString("msg"));

        click(row(wall, "Good morning, fans!"), R.id.overflow_button);
        click(dialog().getWindow().getDecorView(), R.id.delete_action);
        Screens.waitUntil("the post to go", () -> !Screens.shows(wall, "Good morning, fans!"));
        assertThrows(NoSuchElementException.class, () -> server.backend().post("112"));

        // deleting it again: the server's error in a dialog
        AnotherUser.deletes(server, StandInServer.ARTIST, "wall", "111");
        click(row(wall, "One more day!"), R.id.overflow_button);
        click(dialog().getWindow().getDecorView(), R.id.delete_action);
        Screens.waitUntil("the error dialog", () -> ShadowDialog.getLatestDialog() instanceof ErrorDialog);
        // The dialog's texts are also passed as the failure message, so a failed check prints
        // them.
        assertTrue(Walls.dialogTexts(dialog()), Walls.dialogTexts(dialog()).contains("Not found."));

        HomeFeedActivity fanWall = openHomeWall(server, StandInServer.FREE_FAN);
        click(row(fanWall, "New merch is in the shop."), R.id.overflow_button);
        click(dialog().getWindow().getDecorView(), R.id.report_post_inappropriate);
        Screens.waitUntil("the report's message", () -> Screens.shows(fanWall, "Thank you. The post was reported"));
        // The backend counts one report against post 110.
        assertEquals(1, server.backend().post("110").get("reports").getAsInt());

        click(row(fanWall, "New merch is in the shop."), R.id.overflow_button);
        click(dialog().getWindow().getDecorView(), R.id.report_post_other);
        Intent tab = shadowOf(fanWall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://www.wall-app.example/report-content/", tab.getDataString());
    }

    @Test
    public void aPostOpensItsCommentsPhotoVideoAndShare() {
        HomeFeedActivity wall = openHomeWall(server, StandInServer.SUBSCRIBED_FAN);
        PostItemView post = row(wall, "Good morning, fans!");
        click(post, R.id.comments_text);
        Intent comments = shadowOf(wall).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("112", comments.getStringExtra("assetId"));
        // The default passed here is true, so reading false shows that the comments intent set the
        // flag to false.
        assertFalse(comments.getBooleanExtra("is_fan_extra", true));

        click(post, R.id.content_image);
        Intent photo = shadowOf(wall).getNextStartedActivity();
        assertTrue(photo.getComponent().getClassName().endsWith("DismissibleSinglePhotoViewActivity"));
        // The URL is also the failure message, so the log shows it if the prefix check fails.
        assertTrue(photo.getStringExtra("extra_image_url"), photo.getStringExtra("extra_image_url").startsWith("http://127.0.0.1"));

        click(post, R.id.overflow_button);
        click(dialog().getWindow().getDecorView(), R.id.share_action);
        Intent share = shadowOf(wall).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Sharing opens a chooser around an inner intent, and that inner intent's EXTRA_TEXT holds
        // the post's link.
        assertEquals("https://talnotec.example/post/112",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        Walls.scrollTo(wall, 4);
        click(row(wall, "Watch the live session from Berlin again."), R.id.play_button);
        Intent video = shadowOf(wall).getNextStartedActivity();
        assertTrue(video.getComponent().getClassName().endsWith("VodPlayerActivity"));
        // The video post is on the second page. Scrolling to 11 loads that page, and the test then
        // goes back to position 10.
        Walls.scrollTo(wall, 11);
        Screens.waitUntil("the older posts", () -> Walls.list(wall).getAdapter().getItemCount() == 12 + 2);
        Walls.scrollTo(wall, 10);
        click(row(wall, "A first look at the new video"), R.id.play_button);
        Intent youtube = shadowOf(wall).getNextStartedActivity();
        // The YouTube player gets the video id as the "videoId" extra.
        assertEquals("Ab12Cd34Ef5", youtube.getStringExtra("videoId"));
    }

    @Test
    public void deletingTheLastPostLeavesTheNoContentCell() {
        // Deleting posts 101 to 111 leaves only post 112 on the server.
        for (int id = 101; id <= 111; id++) {
            AnotherUser.deletes(server, StandInServer.ARTIST, "wall", String.valueOf(id));
        }
        HomeFeedActivity wall = openHomeWall(server, StandInServer.ARTIST);
        click(row(wall, "Good morning, fans!"), R.id.overflow_button);
        click(dialog().getWindow().getDecorView(), R.id.delete_action);
        Screens.waitUntil("the post to go", () -> !Screens.shows(wall, "Good morning, fans!"));
        // Once the last post is deleted, the wall shows the no-content cell.
        assertTrue(wall.findViewById(R.id.noContentContainer).isShown());
    }

    @Test
    public void anEmptyWallShowsTheNoContentCellAndAnUnknownUserIsSignedOut() {
        // Deleting all twelve posts, 101 to 112, leaves the wall empty from the start.
        for (int id = 101; id <= 112; id++) {
            AnotherUser.deletes(server, StandInServer.ARTIST, "wall", String.valueOf(id));
        }
        server.signIn(StandInServer.FREE_FAN);
        HomeFeedActivity wall = Screens.start(HomeFeedActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), HomeFeedActivity.class));
        // The wait asks for both: refreshing has stopped and more than one child has been laid
        // out.
        Screens.waitUntil("the empty wall", () -> !Walls.refreshing(wall) && Walls.list(wall).getChildCount() > 1);
        // Only the two items that are not posts remain.
        assertEquals(2, Walls.list(wall).getAdapter().getItemCount());
        assertTrue(wall.findViewById(R.id.noContentContainer).isShown());

        // the user hash is no longer known to the server: 401, signed out, back to the sign-in pager
        AccountCredentials.INSTANCE.persistUserHash(wall, "unknown");
        Walls.pullToRefresh(wall, R.id.home_feed_swipe_to_refresh);
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it.
        Screens.waitUntil("the sign-in pager", () -> shadowOf(wall).peekNextStartedActivity() != null);
        assertEquals(ViewPagerActivity.class.getName(), shadowOf(wall).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wall.isFinishing());
        // After the sign-out, the stored hash is either cleared or empty.
        assertTrue(AccountCredentials.INSTANCE.getUserHash() == null || AccountCredentials.INSTANCE.getUserHash().isEmpty());
    }
}
