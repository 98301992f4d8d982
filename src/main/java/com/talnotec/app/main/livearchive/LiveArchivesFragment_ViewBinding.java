/*
 * Fills the archive fragment's recycler view, swipe-refresh layout and empty-list message from its
 * inflated layout, and nulls them again on unbind.
 */
package com.talnotec.app.main.livearchive;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class LiveArchivesFragment_ViewBinding implements Unbinder {
  private LiveArchivesFragment target;

  @UiThread
  public LiveArchivesFragment_ViewBinding(LiveArchivesFragment target, View source) {
    this.target = target;

    // Each required lookup throws if its id is absent or of another type, which surfaces a layout
    // mismatch during onCreateView rather than later.
    target.videosRecyclerView = Utils.findRequiredViewAsType(source, R.id.live_video_recycler_view, "field 'videosRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.noVideosMessage = Utils.findRequiredViewAsType(source, R.id.no_live_videos_message, "field 'noVideosMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveArchivesFragment target = this.target;
    // Unbinding twice throws because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so the guard above catches any later call.
    this.target = null;

    target.videosRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.noVideosMessage = null;
  }
}
