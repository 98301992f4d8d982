/*
 * Binds the feed activity's container view on top of the views the base activity binding attaches,
 * and releases both on unbind.
 */
package com.talnotec.app.main.livestream;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.talnotec.app.R;
import com.talnotec.app.main.mainActivity.BaseActivity_ViewBinding;

public final class LiveStreamFeedActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LiveStreamFeedActivity target;

  /**
   * With no root given, the window's decor view is used as the root, so the lookup searches the
   * whole activity layout.
   */
  public LiveStreamFeedActivity_ViewBinding(LiveStreamFeedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LiveStreamFeedActivity_ViewBinding(LiveStreamFeedActivity target, View source) {
    super(target, source);

    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.fragment_container_2, "field 'container'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    LiveStreamFeedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;

    // This class's field is cleared first; the base class then releases its own bindings,
    // including its own already-cleared check.
    super.unbind();
  }
}
