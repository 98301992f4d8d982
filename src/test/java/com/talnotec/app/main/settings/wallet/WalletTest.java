/*
 * Robolectric tests of the wallet tab of SettingsActivity, opened the way a coins_credited push
 * opens it. The balance comes from the rule's backend; billing shows its unavailable dialog in
 * these tests, so purchases are handed straight to the presenter of WalletManager.INSTANCE.
 * Consume attempts are counted from the BillingManager log tag, to check that each purchase,
 * credited or refused, is consumed. The second test also checks that a balance request made with a
 * rejected user hash signs the user out.
 */
package com.talnotec.app.main.settings.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.android.billingclient.api.Purchase;
import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.account.AccountCredentials;
import com.talnotec.app.authentication.ui.pager.ViewPagerActivity;
import com.talnotec.app.main.managers.WalletManager;
import com.talnotec.app.main.settings.SettingsActivity;

import org.json.JSONException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void theWalletTabShowsTheServersBalanceAndBillingIsUnavailable() {
        // Coins are set before sign-in so that the first balance request already returns 120.
        server.backend().setCoins(StandInServer.SUBSCRIBED_FAN, 120);
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        SettingsActivity settings = openWallet();

        Screens.waitUntil("the balance", () -> "120".equals(balance(settings)));
        // With billing unavailable no products are listed, and opening the wallet leaves the
        // stored coins unchanged.
        assertTrue(dialogShows("Billing is unavailable."));
        RecyclerView products = settings.findViewById(R.id.walletRecyclerView);
        assertEquals(0, products.getAdapter().getItemCount());
        assertEquals(120, server.backend().coinsOf(StandInServer.SUBSCRIBED_FAN));
    }

    @Test
    public void aPurchaseIsCreditedOnceAndARefusedOneIsConsumedAnd401SignsOut() throws JSONException {
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        SettingsActivity settings = openWallet();
        Screens.waitUntil("the balance", () -> "0".equals(balance(settings)));
        // Earlier log lines may already match, so the later counts are compared against this base.
        int consumed = consumeAttempts();

        // what Google Play would hand the app after a paid purchase of 2,500 coins
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.3300-1\",\"packageName\":\"com.talnotec.app\","
                + "\"productId\":\"coins_2500\",\"purchaseTime\":1700000000000,\"purchaseState\":0,"
                + "\"purchaseToken\":\"token-1\",\"obfuscatedAccountId\":\"3\",\"acknowledged\":false}", "signature");
        // The purchase goes straight to the presenter, without passing through the billing client.
        WalletManager.INSTANCE.getPresenter().onPurchaseUpdated(purchase);
        Screens.waitUntil("the success dialog", () -> dialogShows("Your coins have been added to your wallet."));
        // The balance text uses a grouping separator, so 2500 is shown as "2,500".
        Screens.waitUntil("the new balance", () -> "2,500".equals(balance(settings)));
        assertEquals(2500, server.backend().coinsOf(StandInServer.SUBSCRIBED_FAN));
        // One consume attempt follows the credited purchase.
        assertEquals(consumed + 1, consumeAttempts());

        // The same purchase, with the same token, is delivered again: the server refuses it, the
        // coins stay at 2500, and it is still consumed.
        WalletManager.INSTANCE.getPresenter().onPurchaseUpdated(purchase);
        Screens.waitUntil("the refusal", () -> dialogShows("This purchase was already added to your wallet."));
        assertEquals(2500, server.backend().coinsOf(StandInServer.SUBSCRIBED_FAN));
        assertEquals(consumed + 2, consumeAttempts());

        // The server rejects this hash with a 401, so the balance request signs the user out: the
        // screen finishes, ViewPagerActivity starts, and the stored hash is cleared.
        AccountCredentials.INSTANCE.persistUserHash(settings, "expired");
        WalletManager.INSTANCE.getBalanceFromServer(null);
        Screens.waitUntil("the sign-out", () -> settings.isFinishing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AccountCredentials.INSTANCE.getUserHash().isEmpty());
    }

    /** Opens the settings on the wallet tab, as a "coins_credited" push does; billing is set up anew */
    private static SettingsActivity openWallet() {
        // WalletManager.INSTANCE outlives each test, so it is reset before the screen starts.
        WalletManager.INSTANCE.cleanup();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SettingsActivity.class)
                .putExtra("show_wallet", true)
                .putExtra("show_subscription", false);
        SettingsActivity settings = Screens.start(SettingsActivity.class, intent);
        Screens.waitUntil("the wallet", () -> settings.findViewById(R.id.walletBalanceTextView) != null);
        return settings;
    }

    private static String balance(SettingsActivity settings) {
        return ((TextView) settings.findViewById(R.id.walletBalanceTextView)).getText().toString();
    }

    /**
     * True only while the latest dialog is showing and some text under its decor view contains the
     * given words.
     */
    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                && Screens.texts(dialog.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
    }

    /**
     * Counts the BillingManager log lines that start with onConsumeResponse, one for each consume
     * answer.
     */
    private static int consumeAttempts() {
        return (int) ShadowLog.getLogsForTag("BillingManager").stream()
                .filter(log -> log.msg.startsWith("onConsumeResponse")).count();
    }
}
