/*
 * Fills a WallBaseFragment's swipe-refresh layout and recycler view from a root view, then clears
 * them again. The constructor looks up each view by id and type and fails if one is missing or of
 * the wrong type. unbind nulls both fields and the target reference, so it works only once.
 */
package com.talnotec.app.main.wallbase;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class WallBaseFragment_ViewBinding implements Unbinder {
  private WallBaseFragment target;

  @UiThread
  public WallBaseFragment_ViewBinding(WallBaseFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.home_feed_swipe_to_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.comments_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WallBaseFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
  }
}
