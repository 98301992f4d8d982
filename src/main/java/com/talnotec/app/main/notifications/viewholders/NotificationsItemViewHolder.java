/*
 * Holds the views of one notification row: title, date, message, image and the enclosing layout.
 * ButterKnife binds them once in the constructor, and public getters expose them, because the
 * fields themselves are package-private.
 */
package com.talnotec.app.main.notifications.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnotec.app.R;

public class NotificationsItemViewHolder extends RecyclerView.ViewHolder {

  @BindView(R.id.notification_title_text_view) TextView titleTextView;
  @BindView(R.id.notification_date_text_view) TextView dateTextView;
  @BindView(R.id.notification_message_text_view) TextView messageTextView;
  @BindView(R.id.notification_image_view) ImageView photoImageView;
  @BindView(R.id.notification_layout) RelativeLayout notificationLayout;

  public NotificationsItemViewHolder(View itemView) {
    super(itemView);
    // Binding must happen here, before any getter is used; until then every field is null.
    ButterKnife.bind(this, itemView);
  }

  public TextView getTitleTextView() {
    return titleTextView;
  }

  public TextView getDateTextView() {
    return dateTextView;
  }

  public TextView getMessageTextView() {
    return messageTextView;
  }

  public ImageView getPhotoImageView() {
    return photoImageView;
  }

  /**
   * The enclosing layout is exposed as well as its children, so a caller can act on the whole row,
   * for example to set a click listener.
   */
  public RelativeLayout getNotificationLayout() {
    return notificationLayout;
  }
}
