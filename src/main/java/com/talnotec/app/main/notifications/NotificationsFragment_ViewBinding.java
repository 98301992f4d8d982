/*
 * Looks up the fragment's recycler view, empty-state message and swipe-to-refresh layout in a view
 * tree and assigns them to its fields. unbind clears those fields again.
 */
package com.talnotec.app.main.notifications;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class NotificationsFragment_ViewBinding implements Unbinder {
  private NotificationsFragment target;

  @UiThread
  public NotificationsFragment_ViewBinding(NotificationsFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another type, naming the
    // field in the message.
    target.notificationsRecyclerView = Utils.findRequiredViewAsType(source, R.id.notification_recycler_view, "field 'notificationsRecyclerView'", RecyclerView.class);
    target.noNotificationsMessage = Utils.findRequiredViewAsType(source, R.id.no_notifications_message, "field 'noNotificationsMessage'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.notification_fragment_swipe_to_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    NotificationsFragment target = this.target;
    // Unbinding twice is an error, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notificationsRecyclerView = null;
    target.noNotificationsMessage = null;
    target.swipeRefreshLayout = null;
  }
}
