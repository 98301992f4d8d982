/*
 * Fills the footer holder's progress bar field from the given view, and clears it again when
 * unbind is called.
 */
package com.talnotec.app.main.notifications.viewholders;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class NotificationsFooterViewHolder_ViewBinding implements Unbinder {
  private NotificationsFooterViewHolder target;

  public NotificationsFooterViewHolder_ViewBinding(NotificationsFooterViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if no view with this id exists or if it is not a ProgressBar,
    // and names the field in the message.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    NotificationsFooterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind call fails at the check above.
    this.target = null;

    target.mProgressBar = null;
  }
}
