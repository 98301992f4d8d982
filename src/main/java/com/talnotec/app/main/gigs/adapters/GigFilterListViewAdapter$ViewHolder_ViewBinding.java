/*
 * Connects GigFilterListViewAdapter.ViewHolder to its row view. The constructor looks up
 * filter_country_text_view in the source view as a TextView and stores it in cityFilterTextView,
 * failing if that view is absent. unbind clears the field again.
 */
package com.talnotec.app.main.gigs.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class GigFilterListViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GigFilterListViewAdapter.ViewHolder target;

  @UiThread
  public GigFilterListViewAdapter$ViewHolder_ViewBinding(GigFilterListViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.cityFilterTextView = Utils.findRequiredViewAsType(source, R.id.filter_country_text_view, "field 'cityFilterTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GigFilterListViewAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cityFilterTextView = null;
  }
}
