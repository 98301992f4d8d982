/*
 * Exercises the gift panel on the fan's live screen. The panel lists the coin balance first, then
 * each gift's name and price, and shows 'Top up' for each gift the balance can't cover. Tapping a
 * covered gift charges the server and posts a comment whose giftIdx is the gift's position.
 * Tapping an uncovered gift opens the embedded wallet and posts nothing. WalletManager.INSTANCE is
 * called directly to reset billing or to load the balance before a screen opens.
 */
package com.talnotec.app.main.livestream.gifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.dialogs.ErrorDialog;
import com.talnotec.app.main.livestream.LiveStreamFeedActivity;
import com.talnotec.app.main.managers.WalletManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

/** Gifts during a live broadcast, and the embedded wallet for a gift that costs more than the balance */
@RunWith(RobolectricTestRunner.class)
public class GiftsTest {

    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void aFanSendsAGiftFromTheBalanceAndADearerOneOpensTheWalletThatCantBeUsedHere() {
        // 120 coins cover the 25-coin gift but not the 150-coin or 2,500-coin ones.
        server.backend().setCoins(StandInServer.SUBSCRIBED_FAN, 120);
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        server.backend().goLive(StandInServer.ARTIST, 0);
        LiveStreamFeedActivity live = start();
        View giftButton = live.findViewById(R.id.gift_button);
        assertEquals(View.VISIBLE, giftButton.getVisibility());

        giftButton.performClick();
        // The first text in the panel is the balance.
        Screens.waitUntil("the balance", () -> gifts(live).get(0).equals("120"));
        List<String> panel = gifts(live);
        assertTrue(panel.containsAll(List.of("Yeah Baby", "25 Coins", "Smile", "150 Coins", "Woooo!", "2,500 Coins")));
        // The count is 1 + 5: one fixed 'Top up' entry plus one for each gift the 120 coins can't
        // cover.
        assertEquals(1 + 5, Collections.frequency(panel, "Top up"));

        giftAt(live, 0).performClick();
        Screens.waitUntil("the gift in the comments", () -> Screens.texts(live.findViewById(R.id.liveFeedRecyclerView))
                .containsAll(List.of("sofialind", "sent Yeah Baby")));
        // The 25-coin gift leaves 120 - 25 = 95 coins on the server.
        assertEquals(95, server.backend().coinsOf(StandInServer.SUBSCRIBED_FAN));
        // giftIdx is the gift's position in the panel, so the first gift stores 0.
        assertEquals("0", lastComment().get("giftIdx").getAsString());

        // billing is set up anew when the wallet opens, as after a log-out: Google Play billing is unavailable here
        WalletManager.INSTANCE.cleanup();
        giftButton.performClick();
        Screens.waitUntil("the new balance", () -> gifts(live).get(0).equals("95"));
        // Tapping position 7 brings up the wallet's billing error rather than posting a gift.
        giftAt(live, 7).performClick();
        Screens.waitUntil("the billing message", () -> ShadowDialog.getLatestDialog() instanceof ErrorDialog
                && Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Billing is unavailable."));
        live.findViewById(R.id.walletBuyButton).performClick();
        Screens.idle();
        // Pressing buy with billing unavailable changes nothing, so the balance stays at 95.
        assertEquals(95, server.backend().coinsOf(StandInServer.SUBSCRIBED_FAN));
    }

    @Test
    public void theGiftRules() {
        // a fan without coins can afford no gift: each one leads to the wallet, nothing is posted
        server.signIn(StandInServer.FREE_FAN);
        server.backend().goLive(StandInServer.ARTIST, 0);
        // The wallet's balance is loaded from the server before the screen opens, and the test
        // waits until it reads 0.
        WalletManager.INSTANCE.getBalanceFromServer(null);
        Screens.waitUntil("the wallet to know the balance", () -> WalletManager.INSTANCE.getBalance() == 0);
        LiveStreamFeedActivity fan = start();
        fan.findViewById(R.id.gift_button).performClick();
        Screens.waitUntil("the balance", () -> gifts(fan).get(0).equals("0"));
        // With 0 coins, all eight gifts show 'Top up', plus the fixed entry: 1 + 8.
        assertEquals(1 + 8, Collections.frequency(gifts(fan), "Top up"));
        giftAt(fan, 0).performClick();
        Screens.waitUntil("the wallet", () -> fan.findViewById(R.id.walletBuyButton) != null);
        // No gift was posted, so there is no live video node at all.
        assertEquals(null, server.backend().realtimeNode("142/live_video"));

        // the artist and the manager send no gifts
        server.signIn(StandInServer.MANAGER);
        // The manager's live screen hides the gift button.
        assertEquals(View.GONE, start().findViewById(R.id.gift_button).getVisibility());
    }

    private com.google.gson.JsonObject lastComment() {
        com.google.gson.JsonObject comments = server.backend().realtimeNode("142/live_video/comments").getAsJsonObject();
        // Takes the greatest key as the newest comment, and throws if the comments node is absent
        // or empty.
        return comments.getAsJsonObject(comments.keySet().stream().max(String::compareTo).orElseThrow());
    }

    private static LiveStreamFeedActivity start() {
        return Screens.start(LiveStreamFeedActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), LiveStreamFeedActivity.class));
    }

    private static List<String> gifts(LiveStreamFeedActivity live) {
        return Screens.texts(live.findViewById(R.id.giftsFragmentContainer));
    }

    private static View giftAt(LiveStreamFeedActivity live, int position) {
        RecyclerView gifts = live.findViewById(R.id.giftsRecyclerView);
        return gifts.findViewHolderForAdapterPosition(position).itemView;
    }
}
