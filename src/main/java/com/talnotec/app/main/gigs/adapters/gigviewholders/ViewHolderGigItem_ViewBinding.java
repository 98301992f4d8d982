/*
 * Assigns and clears the eleven view fields of ViewHolderGigItem for ButterKnife. The constructor
 * looks up each view by id in the row view and writes it onto the holder. unbind nulls the fields
 * again and refuses to run twice. Each id is looked up on its own, so the order of the lookups
 * does not change the result.
 */
package com.talnotec.app.main.gigs.adapters.gigviewholders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class ViewHolderGigItem_ViewBinding implements Unbinder {
  private ViewHolderGigItem target;

  /**
   * source is the row root that every id is searched in. The target keeps these views until unbind
   * is called.
   */
  public ViewHolderGigItem_ViewBinding(ViewHolderGigItem target, View source) {
    this.target = target;

    // Fails with an IllegalStateException whose message includes the quoted field text if the id
    // is absent or the view cannot be cast to TextView.
    target.ticketDayTextView = Utils.findRequiredViewAsType(source, R.id.tickets_day_text_view, "field 'ticketDayTextView'", TextView.class);
    target.ticketDayNumberTextView = Utils.findRequiredViewAsType(source, R.id.tickets_day_number_text_view, "field 'ticketDayNumberTextView'", TextView.class);
    target.ticketMonthYearTextView = Utils.findRequiredViewAsType(source, R.id.tickets_month_year_text_view, "field 'ticketMonthYearTextView'", TextView.class);
    target.ticketHourTextView = Utils.findRequiredViewAsType(source, R.id.tickets_hour_text_view, "field 'ticketHourTextView'", TextView.class);
    target.ticketCityTextView = Utils.findRequiredViewAsType(source, R.id.tickets_city_text_view, "field 'ticketCityTextView'", TextView.class);
    target.ticketCountryTextView = Utils.findRequiredViewAsType(source, R.id.tickets_country_text_view, "field 'ticketCountryTextView'", TextView.class);
    target.ticketLocationTextView = Utils.findRequiredViewAsType(source, R.id.tickets_location_text_view, "field 'ticketLocationTextView'", TextView.class);
    target.ticketTypeOfConcertTextView = Utils.findRequiredViewAsType(source, R.id.tickets_type_of_concert_text_view, "field 'ticketTypeOfConcertTextView'", TextView.class);
    target.ticketStateBackground = Utils.findRequiredViewAsType(source, R.id.tickets_state_background_layout, "field 'ticketStateBackground'", LinearLayout.class);
    target.ticketsStateTitle = Utils.findRequiredViewAsType(source, R.id.tickets_state_title, "field 'ticketsStateTitle'", TextView.class);
    // The outer row layout is looked up last, but like the others it must be present or
    // construction fails.
    target.ticketItemLayout = Utils.findRequiredViewAsType(source, R.id.ticket_item_layout, "field 'ticketItemLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ViewHolderGigItem target = this.target;
    // target is nulled right after this check, so calling unbind a second time throws rather than
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ticketDayTextView = null;
    target.ticketDayNumberTextView = null;
    target.ticketMonthYearTextView = null;
    target.ticketHourTextView = null;
    target.ticketCityTextView = null;
    target.ticketCountryTextView = null;
    target.ticketLocationTextView = null;
    target.ticketTypeOfConcertTextView = null;
    target.ticketStateBackground = null;
    target.ticketsStateTitle = null;
    target.ticketItemLayout = null;
  }
}
