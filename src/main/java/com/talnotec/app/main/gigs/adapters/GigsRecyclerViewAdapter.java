/*
 * Shows gigs as ticket rows with the date, city, country code, venue, gig name and a colored
 * sale-status banner, and reports a tapped row's item through TicketItemOnClickListenerInterface.
 * onBindViewHolder delegates to configureGigItem, which reads fields from the item and its venue
 * and fills the holder's views. It also rewires the row's click listener on every bind. addAll
 * replaces the whole backing list and clearList empties it, and both redraw every row.
 */
package com.talnotec.app.main.gigs.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talnotec.app.TalnoTecApp;
import com.talnotec.app.R;
import com.talnotec.app.data.models.response.gigs.GigAgentResponse;
import com.talnotec.app.data.models.response.gigs.GigItemResponse;
import com.talnotec.app.data.models.response.gigs.GigVenue;
import com.talnotec.app.main.gigs.adapters.gigviewholders.ViewHolderGigItem;
import com.talnotec.app.utility.CollectionUtils;
import com.talnotec.app.utility.DateUtils;

import java.util.List;

public class GigsRecyclerViewAdapter extends RecyclerView.Adapter<ViewHolderGigItem> {

    private List<GigItemResponse> ticketItems;
    private TicketItemOnClickListenerInterface ticketItemOnClickListenerInterface;

    public interface TicketItemOnClickListenerInterface {
        void onTicketItemClicked(GigItemResponse gigItemResponse);
    }

    public GigsRecyclerViewAdapter(List<GigItemResponse> ticketItems, TicketItemOnClickListenerInterface ticketItemOnClickListenerInterface) {
        this.ticketItems = ticketItems;
        this.ticketItemOnClickListenerInterface = ticketItemOnClickListenerInterface;
    }

    @NonNull
    @Override
    public ViewHolderGigItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ticket_cell, parent, false);

        return new ViewHolderGigItem(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderGigItem holder, int position) {
        configureGigItem(holder, position);
    }

    private void configureGigItem(@NonNull ViewHolderGigItem holder, int position) {
        GigItemResponse gigItemResponse = ticketItems.get(position);

        // The venue is dereferenced below with no null check, so every item must carry one.
        GigVenue gigVenue = gigItemResponse.getGigVenue();

        // complete time stamp
        long gigDateTs = gigItemResponse.getDateTs();

        String gigName = gigItemResponse.getName();

        String gigId = gigItemResponse.getId();

        boolean isSoldout = gigItemResponse.isSoldOut();
        boolean isCanceled = gigItemResponse.isCancelled();

        List<GigAgentResponse> onsaleTickets = gigItemResponse.getOnsaleUrls();
        List<GigAgentResponse> presaleTickets = gigItemResponse.getPresaleUrls();

        String venueName = gigVenue.getName();
        String city = gigVenue.getLocality();
        String countryCode = gigVenue.getCountry();
        double latitude = Double.valueOf(gigVenue.getLat());
        double longitude = Double.valueOf(gigVenue.getLng());
        String search = gigVenue.getSearch();

        // views
        TextView ticketDayTextView;
        TextView ticketDayNumberTextView;
        TextView ticketMonthYearTextView;
        TextView ticketCityTextView;
        TextView ticketCountryTextView;
        TextView ticketLocationTextView;
        TextView ticketTypeOfConcertTextView;
        LinearLayout ticketStateBackground;
        TextView ticketsStateTitle;
        LinearLayout ticketItemLayout;


        ticketDayTextView = holder.getTicketDayTextView();
        ticketDayNumberTextView = holder.getTicketDayNumberTextView();
        ticketMonthYearTextView = holder.getTicketMonthYearTextView();
        ticketCityTextView = holder.getTicketCityTextView();
        ticketCountryTextView = holder.getTicketCountryTextView();
        ticketLocationTextView = holder.getTicketLocationTextView();
        ticketTypeOfConcertTextView = holder.getTicketTypeOfConcertTextView();
        ticketStateBackground = holder.getTicketStateBackground();
        ticketsStateTitle = holder.getTicketsStateTitle();
        ticketItemLayout = holder.getTicketItemLayout();

        // A zero timestamp blanks the three date fields. Every field in this method is set on each
        // bind, so a recycled holder never shows the previous gig's values.
        if (gigDateTs != 0L) {
            // Scales the stored seconds to the milliseconds that DateUtils receives. For example,
            // 1,500,000,000 becomes 1,500,000,000,000.
            long timeStampInMilis = gigDateTs * 1000L;
            String dayOfWeek = DateUtils.dayOfWeek(timeStampInMilis);
            String dayOfMonth = DateUtils.dayOfMonth(timeStampInMilis);
            String monthYear = DateUtils.monthYear(timeStampInMilis);

            ticketDayTextView.setText(dayOfWeek);
            ticketDayNumberTextView.setText(dayOfMonth);
            ticketMonthYearTextView.setText(monthYear);
        } else {
            ticketDayTextView.setText("");
            ticketDayNumberTextView.setText("");
            ticketMonthYearTextView.setText("");
        }

        if (city != null)
            ticketCityTextView.setText(city);
        else
            ticketCityTextView.setText("");

        // The country code is shown in parentheses, so "FR" becomes "(FR)". A null code leaves the
        // field empty.
        if (countryCode != null)
            ticketCountryTextView.setText("(" + countryCode + ")");
        else
            ticketCountryTextView.setText("");

        if (venueName != null)
            ticketLocationTextView.setText(venueName);
        else
            ticketLocationTextView.setText("");

        if (gigName != null)
            ticketTypeOfConcertTextView.setText(gigName);
        else
            ticketTypeOfConcertTextView.setText("");

        // The first matching status wins, in this order: sold out (red), canceled (gray), presale
        // links (orange), presale date (orange), onsale links (green), onsale date (green), and
        // otherwise blank on white. For example, a sold-out gig that also has onsale links still
        // shows the sold-out banner, and a gig with both presale and onsale links shows presale.
        if (isSoldout) {
            ticketsStateTitle.setText(R.string.sold_out);
            ticketStateBackground.setBackgroundColor(ContextCompat.getColor(TalnoTecApp.getInstance(), R.color.redColor));
        } else if (isCanceled) {
            ticketsStateTitle.setText(R.string.ticket_canceled);
            ticketStateBackground.setBackgroundColor(ContextCompat.getColor(TalnoTecApp.getInstance(), R.color.grayColor));
        } else if (!CollectionUtils.isEmpty(presaleTickets)) {
            ticketsStateTitle.setText(R.string.ticket_presale);
            ticketStateBackground.setBackgroundColor(ContextCompat.getColor(TalnoTecApp.getInstance(), R.color.orangeColor));
        }else if (gigItemResponse.hasPresaleDate()){
            ticketStateBackground.setBackgroundColor(ContextCompat.getColor(TalnoTecApp.getInstance(), R.color.orangeColor));
            // With no presale links but a presale date, the banner shows that date as month and
            // day in upper case, with the stored seconds scaled to milliseconds first.
            ticketsStateTitle.setText(DateUtils.monthDay(gigItemResponse.getPresaleDate()*1000L).toUpperCase());
        } else if (!CollectionUtils.isEmpty(onsaleTickets)) {
            ticketsStateTitle.setText(R.string.ticket_onsale);
            ticketStateBackground.setBackgroundColor(ContextCompat.getColor(TalnoTecApp.getInstance(), R.color.greenColor));
        }else if (gigItemResponse.hasOnSaleDate()){
            ticketStateBackground.setBackgroundColor(ContextCompat.getColor(TalnoTecApp.getInstance(), R.color.greenColor));
            ticketsStateTitle.setText(DateUtils.monthDay(gigItemResponse.getOnsaleDate()*1000L).toUpperCase());
        }else{
            // The last branch resets both the title and the color, so a recycled row does not keep
            // an earlier gig's status.
            ticketsStateTitle.setText("");
            ticketStateBackground.setBackgroundColor(ContextCompat.getColor(TalnoTecApp.getInstance(), R.color.white));
        }
        // The listener is set again on every bind, so a click reports this position's item and not
        // the one the recycled row showed before.
        setTicketItemOnClickListener(ticketItemLayout, gigItemResponse);
    }

    public void setTicketItemOnClickListener(LinearLayout ticketItemLayout, GigItemResponse gigItemResponse) {
        ticketItemLayout.setOnClickListener((view) -> ticketItemOnClickListenerInterface.onTicketItemClicked(gigItemResponse));
    }

    @Override
    public int getItemCount() {
        return ticketItems.size();
    }

    public void addAll(List<GigItemResponse> gigItemResponseList) {
        // Existing items are cleared first, so this addAll replaces the list rather than appending
        // to it.
        if(this.ticketItems!=null && this.ticketItems.size()!=0){
            this.ticketItems.clear();
        }
        this.ticketItems.addAll(gigItemResponseList);
        notifyDataSetChanged();
    }

    /**
     * Empties the backing list and redraws. The list is the one passed to the constructor, stored
     * without a copy, so the caller's list is emptied too.
     */
    public void clearList(){
        this.ticketItems.clear();
        notifyDataSetChanged();
    }
}
