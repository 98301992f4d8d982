package com.talnotec.app.main.videos;

import static com.talnotec.app.main.photos.MediaScreens.item;
import static com.talnotec.app.main.videos.VideosTest.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.main.homefeed.makepost.MakeAPostActivity;
import com.talnotec.app.main.homefeed.makepost.NewPost;
import com.talnotec.app.main.photos.MediaScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class VideoManagementTest {

    @Rule
    public final StandInServer server = new StandInServer();

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void theArtistMakesAVideoPremiumHidesItPostsAnotherAndDeletesTheLast() {
        RecyclerView list = open(StandInServer.ARTIST, new Intent(context, VideosActivity.class));

        // Row 2 is video 701; making it premium goes through a confirm dialog, whose first text is
        // the question checked next.
        MediaScreens.tap(item(list, 2, R.id.free_premium_video_button));
        assertEquals("Make this video premium? Only subscribers will be able to watch it.", dialogTexts().get(0));
        MediaScreens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.make_premium_confirm));
        // A rate of 1 on the backend is how the premium change is stored; the wait is needed
        // because the request completes in the background.
        Screens.waitUntil("the server", () -> server.backend().video("701").get("rate").getAsInt() == 1);

        MediaScreens.tap(item(list, 2, R.id.show_hide_video_button));
        Screens.waitUntil("the server", () -> !server.backend().video("701").get("public").getAsBoolean());
        // After hiding, the row's buttons must read Private and Premium, so the bound row reflects
        // both the earlier premium change and the new hidden state.
        Screens.waitUntil("the row", () -> "[Private, Premium, Post, Delete]".equals(
                Screens.texts(item(list, 2, R.id.video_list_artist_buttons_layout)).toString()));

        MediaScreens.tap(item(list, 2, R.id.video_item_post_to_wall_button));
        // A hidden video cannot be posted; the refusal dialog must be dismissed before the next
        // tap, or it would stay the latest dialog.
        assertEquals("[Only public videos can be posted to the wall., OK]", dialogTexts().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // Row 1 (702) is public, so posting starts the post composer with the video in a MakeAPost
        // bundle: its Vimeo type, id, page URL and a thumbnail path ending in the version query.
        MediaScreens.tap(item(list, 1, R.id.video_item_post_to_wall_button));
        Intent post = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(MakeAPostActivity.class.getName(), post.getComponent().getClassName());
        Bundle media = post.getBundleExtra("MakeAPost");
        assertEquals(NewPost.TYPE_VIMEO_VIDEO, media.getInt("type"));
        assertEquals("702", media.getString("id"));
        assertEquals("https://vimeo.com/123456789", media.getString("url"));
        assertTrue(media.getString("thumbnail").endsWith("/media/thumbs/702.jpg?v=1"));

        // the last row: the rows in sight change, the list asks for what follows its new last row
        MediaScreens.tap(item(list, 11, R.id.delete_video_list));
        MediaScreens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes));
        // The row leaves the list first; settle then lets the follow-up page load finish, so the
        // checks below see the final list.
        Screens.waitUntil("the video to leave the list", () -> !ids(list).contains("690"));
        MediaScreens.settle();
        assertNull(server.backend().video("690"));
        // Twelve rows minus the deleted one leave 11, and the set built from the same ids also has
        // 11 members, so the refill after deletion appended no repeated row.
        assertEquals(11, ids(list).size());
        assertEquals(11, new HashSet<>(ids(list)).size());
    }

    @Test
    public void onlyItsOwnerOrTheManagerChangesAVideo() {
        RecyclerView list = open(StandInServer.ARTIST, new Intent(context, VideosActivity.class));
        // Video 703 is not the artist's, so hiding it, making it premium and deleting it must all
        // end in this same refusal dialog.
        String rights = "[Insufficient rights, This video belongs to TalnoTec. Only its owner can change it., OK]";

        MediaScreens.tap(item(list, 0, R.id.show_hide_video_button));
        assertEquals(rights, dialogTexts().toString());
        ShadowDialog.getLatestDialog().dismiss();
        MediaScreens.tap(item(list, 0, R.id.free_premium_video_button));
        // The premium refusal comes only after the confirm dialog is accepted, not when the button
        // is first tapped.
        MediaScreens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.make_premium_confirm));
        assertEquals(rights, dialogTexts().toString());
        ShadowDialog.getLatestDialog().dismiss();
        MediaScreens.tap(item(list, 0, R.id.delete_video_list));
        // The delete refusal is left open; settle runs any pending work before the backend is
        // checked.
        assertEquals(rights, dialogTexts().toString());
        MediaScreens.settle();
        // 703 keeps its stored state: still private, still rate 0, and still the first row.
        assertFalse(server.backend().video("703").get("public").getAsBoolean());
        assertEquals(0, server.backend().video("703").get("rate").getAsInt());
        assertEquals("703", ids(list).get(0));

        // The manager signs in and opens a new list screen; hiding 701 on row 2 succeeds there,
        // which the backend's public flag confirms.
        RecyclerView managers = open(StandInServer.MANAGER, new Intent(context, VideosActivity.class));
        MediaScreens.tap(item(managers, 2, R.id.show_hide_video_button));
        Screens.waitUntil("the server", () -> !server.backend().video("701").get("public").getAsBoolean());
    }

    @Test
    public void openedToPickAVideoForAPostTheListFillsThePostAndReturns() {
        // With fromPost set, the screen acts as a picker: the post button fills the shared NewPost
        // and finishes the screen instead of starting the composer.
        RecyclerView list = open(StandInServer.ARTIST, new Intent(context, VideosActivity.class).putExtra("fromPost", true));
        MediaScreens.tap(item(list, 2, R.id.video_item_post_to_wall_button));
        assertTrue(((Activity) list.getContext()).isFinishing());
        // The values are read after the screen has finished, so they must already be stored on the
        // shared instance; 701 is a YouTube video, so the media is its watch URL.
        assertEquals("701", NewPost.getInstance().getMediaID());
        assertEquals(NewPost.TYPE_YOUTUBE_VIDEO, NewPost.getInstance().getSource());
        assertEquals("https://www.youtube.com/watch?v=Ab12Cd34Ef5", NewPost.getInstance().getMedia());
        assertTrue(NewPost.getInstance().getThumbUrl().endsWith("/media/thumbs/701.jpg?v=1"));
    }

    /**
     * Signing in comes first so the screen's first request carries that user; scrollToEnd then
     * keeps scrolling until 12 rows have loaded, the count the artist's and the manager's lists
     * reach here.
     */
    private RecyclerView open(String email, Intent intent) {
        server.signIn(email);
        Activity videos = Screens.start(VideosActivity.class, intent);
        RecyclerView list = videos.findViewById(R.id.youtube_video_player_recycler_view);
        MediaScreens.scrollToEnd(list, "the next page", 12);
        return list;
    }

    /**
     * Returns the texts of the latest dialog's window in layout order; the list's toString gives
     * the bracketed form that the asserts compare against.
     */
    private static java.util.List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return Screens.texts(dialog.getWindow().getDecorView());
    }
}
