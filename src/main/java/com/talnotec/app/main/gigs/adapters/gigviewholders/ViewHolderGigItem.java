/*
 * Holds the views of one gig row in a list. These are an outer layout, the date parts (weekday,
 * day number, month-year, hour), city, country, venue, concert type, and a colored state badge
 * with its title. ButterKnife fills the fields when the holder is created, and the getters let an
 * adapter write text and colors into the row each time it is reused.
 */
package com.talnotec.app.main.gigs.adapters.gigviewholders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnotec.app.R;

public class ViewHolderGigItem extends RecyclerView.ViewHolder {

    /**
     * Package-private so the binding class in this package can assign each field. All eleven ids
     * must exist in the row layout, or binding fails in the constructor.
     */
    @BindView(R.id.ticket_item_layout) LinearLayout ticketItemLayout;
    @BindView(R.id.tickets_day_text_view) TextView ticketDayTextView;
    @BindView(R.id.tickets_day_number_text_view) TextView ticketDayNumberTextView;
    @BindView(R.id.tickets_month_year_text_view) TextView ticketMonthYearTextView;
    @BindView(R.id.tickets_hour_text_view) TextView ticketHourTextView;
    @BindView(R.id.tickets_city_text_view) TextView ticketCityTextView;
    @BindView(R.id.tickets_country_text_view) TextView ticketCountryTextView;
    @BindView(R.id.tickets_location_text_view) TextView ticketLocationTextView;
    @BindView(R.id.tickets_type_of_concert_text_view)
    TextView ticketTypeOfConcertTextView;
    /**
     * Background of the state badge; its label is the title view below. GigAgentsFragment gives
     * the same ids one color and one matching label per ticket state.
     */
    @BindView(R.id.tickets_state_background_layout)
    LinearLayout ticketStateBackground;
    @BindView(R.id.tickets_state_title)
    TextView ticketsStateTitle;

    /**
     * Binds every annotated field before the holder is returned, so the getters return views
     * rather than null until the binding is cleared.
     */
    public ViewHolderGigItem(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public LinearLayout getTicketItemLayout() {
        return ticketItemLayout;
    }

    public TextView getTicketDayTextView() {
        return ticketDayTextView;
    }

    public TextView getTicketDayNumberTextView() {
        return ticketDayNumberTextView;
    }

    public TextView getTicketMonthYearTextView() {
        return ticketMonthYearTextView;
    }

    public TextView getTicketHourTextView() {
        return ticketHourTextView;
    }

    public TextView getTicketCityTextView() {
        return ticketCityTextView;
    }

    public TextView getTicketCountryTextView() {
        return ticketCountryTextView;
    }

    public TextView getTicketLocationTextView() {
        return ticketLocationTextView;
    }

    public TextView getTicketTypeOfConcertTextView() {
        return ticketTypeOfConcertTextView;
    }

    public LinearLayout getTicketStateBackground() {
        return ticketStateBackground;
    }

    public TextView getTicketsStateTitle() {
        return ticketsStateTitle;
    }
}
