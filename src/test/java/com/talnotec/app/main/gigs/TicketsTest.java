/*
 * Robolectric tests of the tickets screen: reaching it from the drawer route and from a push link,
 * the gig rows, the colour and text of the sale badges, the country filter, and a gig's detail
 * with its agents, info e-mail and venue map. Expected dates come from the clock at test time,
 * formatted with the English locale. Rows are read through a helper that scrolls each position
 * into view, because the RecyclerView only binds the rows it has laid out.
 */
package com.talnotec.app.main.gigs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.main.homefeed.HomeFeedActivity;
import com.talnotec.app.main.navigation.NavigationRouter;
import com.talnotec.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TicketsTest {

    @Rule
    public final StandInServer server = new StandInServer();

    /**
     * This application context is used to build intents, read strings and colours, and register a
     * maps activity with the package manager.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void theDrawersTicketsItemListsTheGigs() {
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        Activity home = Screens.start(HomeFeedActivity.class, new Intent(context, HomeFeedActivity.class));
        // what the drawer's "Tickets" item does
        NavigationRouter.Companion.routeTo(context.getString(R.string.uri_item_gigs_tickets), true, (HomeFeedActivity) home);
        Activity tickets = Screens.next(home);
        assertTrue(tickets instanceof TicketsActivity);
        Screens.waitUntil("the gigs", () -> Screens.shows(tickets, "Berlin"));

        Date berlin = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30));
        // The first seven texts of row 0, in order, are the weekday, the day of the month, the
        // month and year, the city, the country code in parentheses, the venue and the tour title.
        assertEquals(List.of(format("EEE", berlin), format("dd", berlin), format("MMM yyyy", berlin), "Berlin", "(DE)",
                "Columbiahalle", "Northern Lights Tour: Berlin"), row(tickets, 0).subList(0, 7));
        // subList(3, 7) skips the three date texts and compares only the place and the title.
        assertEquals(List.of("Lisbon", "(PT)", "Coliseu dos Recreios", "Northern Lights Tour: Lisbon"), row(tickets, 1).subList(3, 7));
        // The full list holds five gigs, before any filter is applied.
        assertEquals(5, gigs(tickets).getAdapter().getItemCount());
    }

    @Test
    public void theSaleStateBadgeShowsTheFirstStateThatHolds() {
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        Activity tickets = open(null);
        Screens.waitUntil("the gigs", () -> Screens.shows(tickets, "Berlin"));

        // A presale date is shown as an abbreviated month and a day, upper-cased, counted here 20
        // days before now.
        String presaleDate = format("MMM d", new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(20))).toUpperCase();
        // Berlin: a presale date and on-sale agents; Lisbon: presale agents and a presale date; Hamburg: sold out
        // with dates; Porto: cancelled with dates; Munich: on-sale agents and no presale date
        String[] badges = {presaleDate, "Presale", "Sold out", "Canceled", "On sale"};
        // colours[i] pairs with badges[i]: both presale forms are orange, sold out is red,
        // cancelled is gray and on sale is green.
        int[] colours = {R.color.orangeColor, R.color.orangeColor, R.color.redColor, R.color.grayColor, R.color.greenColor};
        for (int i = 0; i < badges.length; i++) {
            List<String> row = row(tickets, i);
            // The badge is the last text of each row.
            assertEquals(badges[i], row.get(row.size() - 1));
            // The badge background is read as a ColorDrawable, so the check compares plain colour
            // values taken from resources.
            View badge = gigs(tickets).findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tickets_state_background_layout);
            assertEquals(ContextCompat.getColor(context, colours[i]), ((ColorDrawable) badge.getBackground()).getColor());
        }
    }

    @Test
    public void theCountryFilterAsksTheServerForTheGigsOfThatCountry() {
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        Activity tickets = open(null);
        Screens.waitUntil("the gigs", () -> Screens.shows(tickets, "Berlin"));

        tap(tickets.findViewById(R.id.gigs_filter_button));
        Dialog filter = ShadowDialog.getLatestDialog();
        assertEquals(List.of("Filter by country", "Germany", "Portugal", "Apply"), Screens.texts(filter.getWindow().getDecorView()));
        tap(filter.findViewById(R.id.apply_button_text_view));
        // Applying with no country selected gives a toast.
        assertEquals("Please select a filter", ShadowToast.getTextOfLatestToast());
        ListView countries = filter.findViewById(R.id.countries_list_view);
        // performItemClick takes the row view, its position and its id, and here it selects
        // Germany.
        countries.performItemClick(countries.getChildAt(0), 0, 0);
        countries.performItemClick(countries.getChildAt(1), 1, 1);
        // The second pick is refused with a toast, so only Germany stays selected. The three
        // German cities below confirm it.
        assertEquals("Already selected a filter!", ShadowToast.getTextOfLatestToast());

        tap(filter.findViewById(R.id.apply_button_text_view));
        assertTrue(!filter.isShowing());
        // The filtered list comes back from the server after a delay, so the test waits until the
        // count drops to three.
        Screens.waitUntil("Germany's gigs", () -> gigs(tickets).getAdapter().getItemCount() == 3);
        List<String> cities = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Texts 3 and 4 of a row are the city and the bracketed country code, for example
            // "Berlin" and "(DE)".
            cities.add(row(tickets, i).get(3) + " " + row(tickets, i).get(4));
        }
        assertEquals(List.of("Berlin (DE)", "Hamburg (DE)", "Munich (DE)"), cities);
    }

    @Test
    public void aGigShowsItsAgentsAndItsVenueAndEmailsItsInfo() throws Exception {
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        Activity tickets = open(null);
        Screens.waitUntil("the gigs", () -> Screens.shows(tickets, "Berlin"));
        // Tapping row 0 opens the gig's detail inside the same activity, which is why the checks
        // below read tickets.
        gigs(tickets).findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.idle();

        assertTrue(Screens.shows(tickets, "Northern Lights Tour: Berlin"));
        assertTrue(Screens.shows(tickets, "Columbiahalle"));
        RecyclerView agents = tickets.findViewById(R.id.recycler_view_gig_agent);
        assertEquals(2, agents.getAdapter().getItemCount());
        // Only the first agent has its preferred-agent background visible.
        assertEquals(View.VISIBLE, agents.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.preferred_agent_background).getVisibility());
        assertEquals(View.GONE, agents.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.preferred_agent_background).getVisibility());
        agents.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ticket_agent_buy_button).performClick();
        Intent tab = shadowOf(tickets).getNextStartedActivity();
        assertEquals("https://othertickets.example/berlin", tab.getDataString());
        // This session extra marks the intent as a custom tab rather than a plain browser view.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));

        tickets.findViewById(R.id.email_info_button).performClick();
        // The button is disabled while the e-mail is being sent, and it is enabled again once the
        // "Email sent!" toast appears.
        assertTrue(!tickets.findViewById(R.id.email_info_button).isEnabled());
        Screens.waitUntil("the e-mail", () -> "Email sent!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(tickets.findViewById(R.id.email_info_button).isEnabled());
        // The newest mail in the backend's outbox is the one just sent.
        StubServer.Mail mail = server.backend().outbox.get(server.backend().outbox.size() - 1);
        assertEquals(StandInServer.SUBSCRIBED_FAN, mail.to);
        assertTrue(mail.text.startsWith("Northern Lights Tour: Berlin at Columbiahalle, Berlin."));

        tap(tickets.findViewById(R.id.view_venue_button));
        // No activity handles a geo intent yet, so tapping the button starts nothing.
        assertEquals(null, shadowOf(tickets).getNextStartedActivity());  // no maps app
        installMapsApp();
        tap(tickets.findViewById(R.id.view_venue_button));
        // The query is made of the city, then the venue, then the city again.
        assertEquals("geo:0,0?q=Berlin+Columbiahalle Berlin", shadowOf(tickets).getNextStartedActivity().getDataString());
    }

    @Test
    public void aGigLinkOpensTheGig() {
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        Activity home = Screens.start(HomeFeedActivity.class, new Intent(context, HomeFeedActivity.class)
                .putExtra("uri", "/tickets/gig/g2").putExtra("type", "gig"));  // a tapped push message
        Activity tickets = Screens.next(home);
        // The id reaches the tickets screen as the "assetId" extra. Gig g2 is the Lisbon gig,
        // which has one agent.
        assertEquals("g2", tickets.getIntent().getStringExtra("assetId"));
        Screens.waitUntil("the gig", () -> Screens.shows(tickets, "Email me this info"));
        assertTrue(Screens.shows(tickets, "Northern Lights Tour: Lisbon"));
        assertEquals(1, ((RecyclerView) tickets.findViewById(R.id.recycler_view_gig_agent)).getAdapter().getItemCount());
    }

    /** The tickets screen as NavigationRouter starts it */
    private Activity open(String assetId) {
        Intent intent = new Intent(context, TicketsActivity.class);
        // With no id, the screen opens on the list. Every call in this class passes null.
        if (assetId != null) {
            intent.putExtra("assetId", assetId);
        }
        return Screens.start(TicketsActivity.class, intent);
    }

    private static RecyclerView gigs(Activity tickets) {
        return tickets.findViewById(R.id.gigs_recycler_view);
    }

    /** The texts of a gig's row, scrolled into view */
    private static List<String> row(Activity tickets, int position) {
        gigs(tickets).scrollToPosition(position);
        // The idle lets the scroll lay out and bind the row. Without it,
        // findViewHolderForAdapterPosition can return null.
        Screens.idle();
        return Screens.texts(gigs(tickets).findViewHolderForAdapterPosition(position).itemView);
    }

    /** A tap on a ButterKnife-bound view (it takes one tap a frame) */
    private static void tap(View view) {
        view.performClick();
        // The idle gives the click a frame to complete, so a tap that follows is not swallowed.
        Screens.idle();
    }

    private void installMapsApp() {
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.MapActivity");
        // An activity has to exist before an intent filter can be added for it. This filter makes
        // it answer VIEW intents with the geo scheme.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("geo");
        try {
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(maps, filter);
        } catch (Exception e) {
            // addIntentFilterForActivity declares a checked exception. Wrapping it in
            // AssertionError fails the test without a throws clause.
            throw new AssertionError(e);
        }
    }

    private static String format(String pattern, Date date) {
        // The English locale keeps weekday and month names the same whatever the device's default
        // locale is.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }
}
