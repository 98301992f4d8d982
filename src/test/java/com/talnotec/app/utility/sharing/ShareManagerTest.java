/*
 * Opens the home feed as StandInServer.SUBSCRIBED_FAN under Robolectric, waits for the wall's
 * greeting, and taps the share-the-app button. It then checks that the link the share sheet offers
 * is the app's address. The helper shared reads the intent the tap started, checks that it has the
 * form of a plain-text share wrapped in a chooser, and returns its text.
 */
package com.talnotec.app.utility.sharing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.main.homefeed.HomeFeedActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    @Rule
    public final StandInServer server = new StandInServer();

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void theWallSharesTheAppWithItsLink() {
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        HomeFeedActivity home = Screens.start(HomeFeedActivity.class, new Intent(context, HomeFeedActivity.class));
        Screens.waitUntil("the wall", () -> Screens.shows(home, "Good morning"));

        home.findViewById(R.id.share_the_app_artist_button).performClick();
        assertEquals("https://talnotec.example", shared(home));
    }

    /** The link of the share sheet the screen opened */
    private static String shared(Activity screen) {
        // Robolectric hands back the started intents one by one, oldest first, so this would be
        // the chooser only if nothing else was started on this screen first; with none started it
        // gives null, and the next line throws.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser holds the intent it offers under EXTRA_INTENT, so the action, type and text
        // are read from this inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        return share.getStringExtra(Intent.EXTRA_TEXT);
    }
}
