/*
 * Finds the footer holder's progress bar by id under the given root and stores it; unbind clears
 * the field again, and a second unbind throws IllegalStateException because target was already set
 * to null.
 */
package com.talnotec.app.main.livearchive.viewholders;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class LiveArchivesFooterViewHolder_ViewBinding implements Unbinder {
  private LiveArchivesFooterViewHolder target;

  public LiveArchivesFooterViewHolder_ViewBinding(LiveArchivesFooterViewHolder target,
      View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    LiveArchivesFooterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
  }
}
