/*
 * Fills the five view fields of a notification row holder from a source view. unbind nulls them
 * all again, and it may be called once per binding.
 */
package com.talnotec.app.main.notifications.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class NotificationsItemViewHolder_ViewBinding implements Unbinder {
  private NotificationsItemViewHolder target;

  public NotificationsItemViewHolder_ViewBinding(NotificationsItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws at construction if its id is missing from the row layout or has another
    // view type. A broken layout therefore fails when the holder is created, not later when a
    // field is read.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.notification_title_text_view, "field 'titleTextView'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.notification_date_text_view, "field 'dateTextView'", TextView.class);
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.notification_message_text_view, "field 'messageTextView'", TextView.class);
    target.photoImageView = Utils.findRequiredViewAsType(source, R.id.notification_image_view, "field 'photoImageView'", ImageView.class);
    target.notificationLayout = Utils.findRequiredViewAsType(source, R.id.notification_layout, "field 'notificationLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NotificationsItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any repeated unbind throw rather than silently doing
    // nothing.
    this.target = null;

    target.titleTextView = null;
    target.dateTextView = null;
    target.messageTextView = null;
    target.photoImageView = null;
    target.notificationLayout = null;
  }
}
