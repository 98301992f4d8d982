/*
 * Fills and clears the footer row's progress bar field on a ViewHolderFooter.
 */
package com.talnotec.app.main.homefeed.viewholders;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class ViewHolderFooter_ViewBinding implements Unbinder {
  private ViewHolderFooter target;

  @UiThread
  public ViewHolderFooter_ViewBinding(ViewHolderFooter target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks progress_bar or it is not a ProgressBar,
    // so a wrong layout fails at bind time.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewHolderFooter target = this.target;
    // A second unbind is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
  }
}
