/*
 * Robolectric tests of the subscription views: the subscription tab of SettingsActivity for a
 * subscribed fan, and SubscriptionActivity reached from the home feed by a free fan. The click
 * helper taps links inside text views by calling their ClickableSpan, and the URLs the links start
 * are read back from Robolectric's record of started activities.
 */
package com.talnotec.app.main.subscriptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.main.homefeed.HomeFeedActivity;
import com.talnotec.app.main.managers.LiveStreamManager;
import com.talnotec.app.main.managers.WalletManager;
import com.talnotec.app.main.navigation.NavigationRouter;
import com.talnotec.app.main.settings.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void aSubscribedFanSeesThePlatformTheyPayThroughWithItsManageLink() {
        // The backend marks the account as subscribed before sign-in, so the tab shows the manage
        // text instead of the plans.
        server.backend().subscribe(StandInServer.SUBSCRIBED_FAN);
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        // Clearing the environment makes the screen fetch it before it builds the subscription
        // tab.
        LiveStreamManager.INSTANCE.setAppEnvironment(null);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SettingsActivity.class)
                .putExtra("show_wallet", false)
                .putExtra("show_subscription", true);
        SettingsActivity settings = Screens.start(SettingsActivity.class, intent);
        Screens.waitUntil("the platform", () -> Screens.shows(settings, "Manage your Google Subscriptions"));

        TextView manage = settings.findViewById(R.id.already_subscribed_text_view);
        // The scroll view with the plans is hidden for a subscribed fan.
        assertEquals(View.GONE, settings.findViewById(R.id.subscription_scroll_view).getVisibility());
        click(manage, "Google Subscriptions");
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The manage link opens the Play subscriptions page for this app's package.
        assertEquals("https://play.google.com/store/account/subscriptions?package=com.talnotec.app", opened.getDataString());
    }

    @Test
    public void aFreeFanAtAPremiumLockSeesTheAgreementAndNoPlansFromBilling() {
        server.signIn(StandInServer.FREE_FAN);
        // Resetting WalletManager makes billing start again together with home, and home then
        // shows the unavailable dialog checked next.
        WalletManager.INSTANCE.cleanup();
        HomeFeedActivity home = Screens.start(HomeFeedActivity.class, new Intent());
        Dialog billing = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(billing.getWindow().getDecorView()).contains("Billing is unavailable."));

        NavigationRouter.Companion.goToSubscriptionActivity(home);
        Activity subscription = Screens.next(home);
        assertTrue(subscription instanceof SubscriptionActivity);
        TextView agreement = subscription.findViewById(R.id.agreement_text);
        assertEquals(subscription.getString(R.string.subscription_terms), agreement.getText().toString());
        // Without billing, neither plan is shown and the progress bar stays visible.
        assertEquals(View.GONE, subscription.findViewById(R.id.monthly_subscription_view).getVisibility());
        assertEquals(View.GONE, subscription.findViewById(R.id.yearly_subscription_view).getVisibility());
        assertEquals(View.VISIBLE, subscription.findViewById(R.id.subscription_progress_bar).getVisibility());

        click(agreement, "Terms of Use");
        // Each link in the agreement starts its own page, read from the next started activity.
        assertEquals("https://www.vendor.example/platform-user-agreement/",
                shadowOf(subscription).getNextStartedActivity().getDataString());
        click(agreement, "Privacy Policy");
        assertEquals("https://www.vendor.example/platform-privacy-policy/",
                shadowOf(subscription).getNextStartedActivity().getDataString());
    }

    /** Taps the link over the given words */
    private static void click(TextView view, String words) {
        // The cast needs spanned text; a plain String would throw ClassCastException.
        Spanned text = (Spanned) view.getText();
        // indexOf returns -1 when the words are missing, so the span lookup finds nothing and the
        // assertion fails.
        int start = text.toString().indexOf(words);
        ClickableSpan[] spans = text.getSpans(start, start + words.length(), ClickableSpan.class);
        // Exactly one span must cover the words, so overlapping links fail the test instead of
        // clicking the wrong one.
        assertEquals(1, spans.length);
        spans[0].onClick(view);
    }
}
