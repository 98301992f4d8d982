/*
 * Binds the fragment's recycler, swipe refresh layout and empty message from the inflated view
 * into its fields, and clears them again on unbind. Each lookup fails with an error naming the
 * field if the id is absent or the view has another type.
 */
package com.talnotec.app.main.photos.fan;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class FanPhotosFragment_ViewBinding implements Unbinder {
  private FanPhotosFragment target;

  @UiThread
  public FanPhotosFragment_ViewBinding(FanPhotosFragment target, View source) {
    this.target = target;

    target.photosRecycler = Utils.findRequiredViewAsType(source, R.id.photos_recycler, "field 'photosRecycler'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.noPhotosMessage = Utils.findRequiredViewAsType(source, R.id.no_photos_message, "field 'noPhotosMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FanPhotosFragment target = this.target;
    // A second unbind throws, because the target reference is cleared before the fields are
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photosRecycler = null;
    target.swipeRefreshLayout = null;
    target.noPhotosMessage = null;
  }
}
