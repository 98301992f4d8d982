/*
 * Covers how the home screen handles incoming links and push-notification taps. Web links enter
 * through the splash screen, and throughTheSplash follows them on to HomeFeedActivity. Push taps
 * start HomeFeedActivity directly with the type, asset, id and uri extras built by pushTap, and
 * started checks which screen home launched. The tests cover post and album links, routing by push
 * type when the uri is empty, and the confirmation that sign-up and password-reset links raise
 * before the account is signed out.
 */
package com.talnotec.app.main.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.account.AccountCredentials;
import com.talnotec.app.authentication.ui.pager.ViewPagerActivity;
import com.talnotec.app.authentication.ui.splashscreen.SplashScreenActivity;
import com.talnotec.app.main.comments.CommentsActivity;
import com.talnotec.app.main.homefeed.HomeFeedActivity;
import com.talnotec.app.main.livestream.LiveStreamFeedActivity;
import com.talnotec.app.main.music.singlealbum.MusicAlbumActivity;
import com.talnotec.app.main.notifications.NotificationsActivity;
import com.talnotec.app.main.settings.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IntentHandlerTest {

    @Rule
    public final StandInServer server = new StandInServer();

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void aPostLinkOpensItsCommentsAndAnAlbumIdItsAlbum() {
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        // A post link must reach the comments screen with the post id as assetId.
        Activity home = throughTheSplash(new Intent(Intent.ACTION_VIEW, Uri.parse("https://talnotec.example/wall/post/112")));
        Activity comments = Screens.next(home);
        assertTrue(comments instanceof CommentsActivity);
        assertEquals("112", comments.getIntent().getStringExtra("assetId"));
        // the screen adds its fragment 700 ms after it is made
        Screens.waitUntil("the comments fragment", () -> ((CommentsActivity) comments).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) != null);

        // Here album_id is a string extra, while the album screen receives it as an int.
        HomeFeedActivity music = Screens.start(HomeFeedActivity.class,
                new Intent(context, HomeFeedActivity.class).putExtra("album_id", "2"));
        Activity album = Screens.next(music);
        assertTrue(album instanceof MusicAlbumActivity);
        assertEquals(2, album.getIntent().getIntExtra("album_id", 0));
        // Waiting for home's music connection to settle means any second start home made would
        // already be queued when checked.
        Screens.waitUntil("the music service connection", () -> !music.getConnecting());
        // Home must start the album screen once and nothing after it.
        assertNull(shadowOf(music).getNextStartedActivity());
    }

    @Test
    public void aPushTapWithoutUriIsRoutedByItsType() {
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        for (String id : new String[]{"3", ""}) {  // a push without an id marks nothing
            // With an empty uri, routing falls back to the type. For a post, the id 112 comes from
            // the asset JSON whether or not the id extra is set.
            Intent post = pushTap("post", id, "").putExtra("asset", "{\"type\":\"post\",\"id\":\"112\"}");
            assertEquals("112", started(post, CommentsActivity.class).getStringExtra("assetId"));
        }
        // Each remaining type maps to a screen, and the two settings types set different boolean
        // extras. An unknown type opens notifications.
        started(pushTap("live", "", ""), LiveStreamFeedActivity.class);
        assertTrue(started(pushTap("coins_credited", "", ""), SettingsActivity.class).getBooleanExtra("show_wallet", false));
        assertTrue(started(pushTap("account_upgraded", "", ""), SettingsActivity.class).getBooleanExtra("show_subscription", false));
        started(pushTap("unknown", "", ""), NotificationsActivity.class);
    }

    @Test
    public void signUpAndPasswordResetLinksSignOutOnlyAfterTheConfirmation() {
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        // The link carries a code and an email, and the wall asks for confirmation before acting
        // on it.
        Activity home = throughTheSplash(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://talnotec.example/password_reset?code=1234&email=sofia@fans.example")));
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirmation.isShowing());
        // Declining must leave the user signed in and start nothing.
        confirmation.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        // A non-empty user hash means the account is still signed in.
        assertFalse(AccountCredentials.INSTANCE.getUserHash().isEmpty());

        Uri signUp = Uri.parse("https://talnotec.example/signup?code=4711&email=new@fans.example");
        home = throughTheSplash(new Intent(Intent.ACTION_VIEW, signUp));
        // Confirming signs out: the user hash is cleared and the splash screen starts again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertTrue(AccountCredentials.INSTANCE.getUserHash().isEmpty());
        Activity splash = Screens.next(home);
        assertTrue(splash instanceof SplashScreenActivity);
        // The splash moves on asynchronously. The sign-in pager it opens must receive the original
        // sign-up uri as its data.
        Screens.waitUntil("the sign-in pager", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity pager = Screens.next(splash);
        assertTrue(pager instanceof ViewPagerActivity);
        assertEquals(signUp, pager.getIntent().getData());
    }

    /** The intent a push notification's tap delivers to the wall (TalnoTecFirebaseMessagingService) */
    private Intent pushTap(String type, String id, String uri) {
        // The asset extra is empty here, and callers replace it by calling putExtra again with the
        // same key.
        return new Intent(context, HomeFeedActivity.class).putExtra("type", type).putExtra("asset", "")
                .putExtra("id", id).putExtra("uri", uri)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    private Intent started(Intent tap, Class<? extends Activity> screen) {
        HomeFeedActivity home = Screens.start(HomeFeedActivity.class, tap);
        // Only the first started activity is checked. If it were null, getComponent would throw.
        Intent started = shadowOf(home).getNextStartedActivity();
        // The push type serves as the failure message, so a mismatch names the type.
        assertEquals(tap.getStringExtra("type"), screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /** A link opened as Android opens it: the splash screen, which hands it to the wall */
    private static Activity throughTheSplash(Intent link) {
        Activity splash = Screens.start(SplashScreenActivity.class, link);
        // Peek leaves the intent queued so that Screens.next can still take it.
        Screens.waitUntil("the splash to move on", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity home = Screens.next(splash);
        assertTrue(home instanceof HomeFeedActivity);
        return home;
    }
}
