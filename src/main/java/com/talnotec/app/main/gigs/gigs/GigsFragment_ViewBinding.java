/*
 * Connects GigsFragment to its layout. The constructor looks up the swipe-refresh layout, the list
 * and the empty message by id, stores them in the fragment's fields, and routes clicks on the
 * filter button to onFilterButtonClicked. unbind reverses all of this and may run only once per
 * binding.
 */
package com.talnotec.app.main.gigs.gigs;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class GigsFragment_ViewBinding implements Unbinder {
  private GigsFragment target;

  private View gigsFilterButtonView;

  public GigsFragment_ViewBinding(final GigsFragment target, View source) {
    this.target = target;

    View view;
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.gigsRecyclerView = Utils.findRequiredViewAsType(source, R.id.gigs_recycler_view, "field 'gigsRecyclerView'", RecyclerView.class);
    target.noGigsMessage = Utils.findRequiredViewAsType(source, R.id.no_gigs_message, "field 'noGigsMessage'", TextView.class);
    // The button is kept in a field only so unbind can detach its listener. The debouncing
    // listener drops a click that follows another too quickly.
    view = Utils.findRequiredView(source, R.id.gigs_filter_button, "method 'onFilterButtonClicked'");
    gigsFilterButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFilterButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    GigsFragment target = this.target;
    // A second unbind finds target already null and throws, rather than clearing views that are no
    // longer bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.gigsRecyclerView = null;
    target.noGigsMessage = null;

    gigsFilterButtonView.setOnClickListener(null);
    gigsFilterButtonView = null;
  }
}
