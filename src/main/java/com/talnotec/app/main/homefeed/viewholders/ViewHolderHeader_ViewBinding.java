/*
 * Looks up the header row's two buttons into a ViewHolderHeader and clears them again on unbind.
 */
package com.talnotec.app.main.homefeed.viewholders;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class ViewHolderHeader_ViewBinding implements Unbinder {
  private ViewHolderHeader target;

  @UiThread
  public ViewHolderHeader_ViewBinding(ViewHolderHeader target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, so a mismatched
    // layout fails as soon as the row is bound.
    target.postButton = Utils.findRequiredViewAsType(source, R.id.make_a_post_button, "field 'postButton'", Button.class);
    target.shareButton = Utils.findRequiredViewAsType(source, R.id.share_the_app_artist_button, "field 'shareButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewHolderHeader target = this.target;
    // Refuses a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.postButton = null;
    target.shareButton = null;
  }
}
