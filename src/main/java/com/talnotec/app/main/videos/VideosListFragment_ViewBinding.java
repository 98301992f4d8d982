/*
 * Connects the three view fields of VideosListFragment to views in the inflated root. Each lookup
 * fails with an exception naming the field if the id is missing or the view has the wrong type.
 * unbind() clears the fields and can be called only once.
 */
package com.talnotec.app.main.videos;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class VideosListFragment_ViewBinding implements Unbinder {
  private VideosListFragment target;

  @UiThread
  public VideosListFragment_ViewBinding(VideosListFragment target, View source) {
    this.target = target;

    target.videosRecyclerView =
        Utils.findRequiredViewAsType(source, R.id.youtube_video_player_recycler_view, "field 'videosRecyclerView'",
            RecyclerView.class);
    target.mSwipeRefreshLayout =
        Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'",
            SwipeRefreshLayout.class);
    target.noVideosMessage =
        Utils.findRequiredViewAsType(source, R.id.no_videos_message, "field 'noVideosMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideosListFragment target = this.target;
    // A second unbind finds target already null and throws, so the bindings can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videosRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.noVideosMessage = null;
  }
}
