/*
 * Shows one gig together with its ticket agents. The gig read from the fragment arguments fills
 * the date, place, venue and name views, and a colored badge shows its sale state. A list is fed
 * with the gig's on-sale agents, and tapping one opens its buy link in a Chrome custom tab. The
 * venue button opens a map search. The email button asks the presenter to send the gig details and
 * hears back through onEmailSentSuccess or onEmailSentError.
 */
package com.talnotec.app.main.gigs.gigagents;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnotec.app.TalnoTecApp;
import com.talnotec.app.R;
import com.talnotec.app.data.models.response.gigs.GigAgentResponse;
import com.talnotec.app.data.models.response.gigs.GigItemResponse;
import com.talnotec.app.data.models.response.gigs.GigVenue;
import com.talnotec.app.main.gigs.adapters.GigAgentsRecyclerViewAdapter;
import com.talnotec.app.utility.ChromeCustomTabHelperKt;
import com.talnotec.app.utility.CollectionUtils;
import com.talnotec.app.utility.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class GigAgentsFragment extends Fragment implements GigAgentsView {

    public static final String GIGS_FRAGMENT_TAG = "gigsAgents";

    @BindView(R.id.recycler_view_gig_agent) RecyclerView recyclerView;

    @BindView(R.id.tickets_day_text_view) TextView ticketDayTextView;
    @BindView(R.id.tickets_day_number_text_view) TextView ticketDayNumberTextView;
    @BindView(R.id.tickets_month_year_text_view) TextView ticketMonthYearTextView;
    @BindView(R.id.tickets_hour_text_view) TextView ticketHourTextView;
    @BindView(R.id.tickets_city_text_view) TextView ticketCityTextView;
    @BindView(R.id.tickets_country_text_view) TextView ticketCountryTextView;
    @BindView(R.id.tickets_location_text_view) TextView ticketVenueTextView;
    @BindView(R.id.tickets_type_of_concert_text_view) TextView ticketTypeOfConcertTextView;
    @BindView(R.id.tickets_state_background_layout) LinearLayout ticketStateBackground;
    @BindView(R.id.tickets_state_title) TextView ticketStateTitle;
    @BindView(R.id.email_info_button) Button emailMeThisInfoButtonImageView;
    @BindView(R.id.view_venue_button) Button viewVenueButtonImageView;

    private GigAgentsPresenter mGigAgentsPresenter;

    /**
     * The gig read in onCreate. It is used again by the email click and by the presale and on-sale
     * date fallbacks of the state badge.
     */
    private GigItemResponse mGigItemResponse;

    private GigAgentsRecyclerViewAdapter gigAgentsRecyclerViewAdapter;
    private String city;
    private GigVenue gigVenue;

    /**
     * Starts as an empty list so the adapter can be built before setGigItem runs. setGigItem then
     * points this field at the gig's own on-sale list.
     */
    private List<GigAgentResponse> onSaleUrls;
    private List<GigAgentResponse> presaleUrls;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGigAgentsPresenter = new GigAgentsPresenterImpl(this);
        // Requires arguments holding a GigItemResponse under "ticket"; without them this line
        // throws.
        mGigItemResponse = (GigItemResponse) getArguments().getSerializable("ticket");
        onSaleUrls = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gig_agents, container, false);

        ButterKnife.bind(this, view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        // Each buy click hands the agent's URL to presentChrome, together with this fragment and
        // an empty second argument.
        gigAgentsRecyclerViewAdapter = new GigAgentsRecyclerViewAdapter(
                onSaleUrls,
                agentBuyUrl -> ChromeCustomTabHelperKt.presentChrome(GigAgentsFragment.this,"", agentBuyUrl)
        );
        recyclerView.setAdapter(gigAgentsRecyclerViewAdapter);

        // Runs after binding and after the adapter exists, because setGigData writes into the
        // bound views and adds to the adapter.
        setGigItem(mGigItemResponse);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        mGigAgentsPresenter.unSubscribe();
    }

    @OnClick(R.id.email_info_button)
    public void setEmailMeThisInfoButtonOnClickListener() {
        // The button stays disabled until the presenter reports success or error, so a second
        // request cannot be sent in the meantime.
        mGigAgentsPresenter.sendEmail(mGigItemResponse.getId());
        emailMeThisInfoButtonImageView.setEnabled(false);
    }

    @OnClick(R.id.view_venue_button)
    public void setViewVenueButtonImageView() {
        // Builds a geo URI with zero coordinates and a q query of city plus the venue search text.
        // For example, city "Leeds" and search "Arena" give geo:0,0?q=Leeds+Arena, and a null city
        // is written as the text null.
        Uri gmmIntentUri = Uri.parse("geo:" + 0+ "," + 0 + "?q=" + city + "+" + gigVenue.getSearch());
        Intent mapIntent = new Intent(Intent.ACTION_VIEW);
        mapIntent.setData(gmmIntentUri);
        // Starts the map only if some installed app can handle the intent; otherwise the tap does
        // nothing.
        if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(mapIntent);
        }
    }

    private void setGigItem(final GigItemResponse gigItemResponse) {
        // presaleUrls is kept in a field because setUpTicketStateContainer reads it rather than
        // taking it as a parameter.
        onSaleUrls = gigItemResponse.getOnsaleUrls();
        presaleUrls = gigItemResponse.getPresaleUrls();

        gigVenue = gigItemResponse.getGigVenue();
        city = gigVenue.getLocality();

        final String country = gigVenue.getCountry();
        final String type = gigItemResponse.getName();
        final long dateTs = gigItemResponse.getDateTs();
        final boolean isSoldOut = gigItemResponse.getSoldOut();
        final boolean isCancelled = gigItemResponse.getCancelled();

        setGigData(gigVenue, city, country, dateTs, type, isSoldOut, isCancelled, onSaleUrls);
    }

    private void setGigData(
            final GigVenue gigVenue,
            final String city,
            final String country,
            final long dateTs,
            final String type,
            final boolean isSoldOut,
            final boolean isCancelled,
            final List<GigAgentResponse> onSaleUrls
    ) {
        // A timestamp of 0 means no date and leaves the date views as inflated. Otherwise seconds
        // become milliseconds, e.g. 1,500,000,000 becomes 1,500,000,000,000.
        if(dateTs != 0) {
            long date = dateTs * 1000;
            ticketDayTextView.setText(DateUtils.dayOfWeek(date));
            ticketDayNumberTextView.setText(DateUtils.dayOfMonth(date));
            ticketMonthYearTextView.setText(DateUtils.monthYear(date));
        }

        if(city != null) {
            ticketCityTextView.setText(city);
        }
        if(country != null) {
            // The country is wrapped in parentheses, so "UK" displays as "(UK)".
            ticketCountryTextView.setText("(" + country + ")");
        }
        if(gigVenue != null) {
            ticketVenueTextView.setText(gigVenue.getName());
        }
        if(type != null) {
            ticketTypeOfConcertTextView.setText(type);
        }

        setUpTicketStateContainer(isSoldOut, isCancelled);

        // Appends the gig's on-sale agents to the adapter created in onCreateView.
        gigAgentsRecyclerViewAdapter.addAll(onSaleUrls);
    }

    /**
     * Picks one label and badge color by the first match, in this order: sold out (red), cancelled
     * (gray), presale agents present and then a presale date (both orange), on-sale agents and
     * then an on-sale date (both green), else an empty white badge. A gig that is both sold out
     * and cancelled therefore shows sold out.
     */
    private void setUpTicketStateContainer(final boolean isSoldOut, final boolean isCancelled) {
        int stateColorResId = R.color.greenColor;

        if(isSoldOut) {
            ticketStateTitle.setText(R.string.sold_out);
            stateColorResId = R.color.redColor;
        } else if(isCancelled) {
            ticketStateTitle.setText(R.string.ticket_canceled);
            stateColorResId = R.color.grayColor;
        } else if(!CollectionUtils.isEmpty(presaleUrls)) {
            ticketStateTitle.setText(R.string.ticket_presale);
            stateColorResId = R.color.orangeColor;
        } else if(mGigItemResponse.hasPresaleDate()) {
            // The date arrives in seconds. Multiplying by 1000L converts it to milliseconds in
            // long arithmetic before it is formatted as an upper-cased month and day.
            ticketStateTitle.setText(DateUtils.monthDay(mGigItemResponse.getPresaleDate() * 1000L).toUpperCase());
            stateColorResId = R.color.orangeColor;
        } else if(!CollectionUtils.isEmpty(onSaleUrls)) {
            ticketStateTitle.setText(R.string.ticket_onsale);
        } else if(mGigItemResponse.hasOnSaleDate()) {
            ticketStateTitle.setText(DateUtils.monthDay(mGigItemResponse.getOnsaleDate() * 1000L).toUpperCase());
        } else {
            ticketStateTitle.setText("");
            stateColorResId = R.color.white;
        }

        ticketStateBackground.setBackgroundColor(ContextCompat.getColor(TalnoTecApp.getInstance(), stateColorResId));
    }

    @Override
    public void onEmailSentSuccess() {
        Toast.makeText(getActivity(), "Email sent!", Toast.LENGTH_SHORT).show();
        // Re-enables the button that was disabled in the email click handler.
        emailMeThisInfoButtonImageView.setEnabled(true);
    }

    @Override
    public void onEmailSentError() {
        // No message is shown on failure; only the button is made usable again.
        emailMeThisInfoButtonImageView.setEnabled(true);
    }
}
