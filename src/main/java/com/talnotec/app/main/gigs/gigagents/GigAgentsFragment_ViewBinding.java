/*
 * Connects GigAgentsFragment to its inflated layout for ButterKnife. The constructor writes every
 * view field and attaches click listeners that call the fragment's two button handlers, keeping
 * both buttons in its own fields. unbind reverses both steps and can run only once, after which
 * the fragment's view fields are null.
 */
package com.talnotec.app.main.gigs.gigagents;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class GigAgentsFragment_ViewBinding implements Unbinder {
  private GigAgentsFragment target;

  /**
   * Kept so unbind can remove the click listener, which holds a reference to the fragment.
   */
  private View viewVenueButtonView;

  private View emailInfoButtonView;

  public GigAgentsFragment_ViewBinding(final GigAgentsFragment target, View source) {
    this.target = target;

    View view;
    // Every lookup throws an IllegalStateException naming the field if the id is missing or of
    // another type, so a layout lacking any of these views fails at bind time.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_gig_agent, "field 'recyclerView'", RecyclerView.class);
    target.ticketDayTextView = Utils.findRequiredViewAsType(source, R.id.tickets_day_text_view, "field 'ticketDayTextView'", TextView.class);
    target.ticketDayNumberTextView = Utils.findRequiredViewAsType(source, R.id.tickets_day_number_text_view, "field 'ticketDayNumberTextView'", TextView.class);
    target.ticketMonthYearTextView = Utils.findRequiredViewAsType(source, R.id.tickets_month_year_text_view, "field 'ticketMonthYearTextView'", TextView.class);
    target.ticketHourTextView = Utils.findRequiredViewAsType(source, R.id.tickets_hour_text_view, "field 'ticketHourTextView'", TextView.class);
    target.ticketCityTextView = Utils.findRequiredViewAsType(source, R.id.tickets_city_text_view, "field 'ticketCityTextView'", TextView.class);
    target.ticketCountryTextView = Utils.findRequiredViewAsType(source, R.id.tickets_country_text_view, "field 'ticketCountryTextView'", TextView.class);
    target.ticketVenueTextView = Utils.findRequiredViewAsType(source, R.id.tickets_location_text_view, "field 'ticketVenueTextView'", TextView.class);
    target.ticketTypeOfConcertTextView = Utils.findRequiredViewAsType(source, R.id.tickets_type_of_concert_text_view, "field 'ticketTypeOfConcertTextView'", TextView.class);
    target.ticketStateBackground = Utils.findRequiredViewAsType(source, R.id.tickets_state_background_layout, "field 'ticketStateBackground'", LinearLayout.class);
    target.ticketStateTitle = Utils.findRequiredViewAsType(source, R.id.tickets_state_title, "field 'ticketStateTitle'", TextView.class);
    // The button is first looked up as a plain View so that the same view can be cast into the
    // field and also receive the listener. The description names both the field and the method for
    // error messages.
    view = Utils.findRequiredView(source, R.id.email_info_button, "field 'emailMeThisInfoButtonImageView' and method 'setEmailMeThisInfoButtonOnClickListener'");
    target.emailMeThisInfoButtonImageView = Utils.castView(view, R.id.email_info_button, "field 'emailMeThisInfoButtonImageView'", Button.class);
    emailInfoButtonView = view;
    // The debouncing listener ignores further clicks on any such listener until a reset posted to
    // the main thread runs, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setEmailMeThisInfoButtonOnClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_venue_button, "field 'viewVenueButtonImageView' and method 'setViewVenueButtonImageView'");
    target.viewVenueButtonImageView = Utils.castView(view, R.id.view_venue_button, "field 'viewVenueButtonImageView'", Button.class);
    viewVenueButtonView = view;
    // Same pattern for the venue button, which opens the map search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setViewVenueButtonImageView();
      }
    });
  }

  @Override
  public void unbind() {
    GigAgentsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw at the check above.
    this.target = null;

    target.recyclerView = null;
    target.ticketDayTextView = null;
    target.ticketDayNumberTextView = null;
    target.ticketMonthYearTextView = null;
    target.ticketHourTextView = null;
    target.ticketCityTextView = null;
    target.ticketCountryTextView = null;
    target.ticketVenueTextView = null;
    target.ticketTypeOfConcertTextView = null;
    target.ticketStateBackground = null;
    target.ticketStateTitle = null;
    target.emailMeThisInfoButtonImageView = null;
    target.viewVenueButtonImageView = null;

    // Listeners are removed before the views are dropped, so the buttons no longer call into the
    // fragment.
    viewVenueButtonView.setOnClickListener(null);
    viewVenueButtonView = null;
    emailInfoButtonView.setOnClickListener(null);
    emailInfoButtonView = null;
  }
}
