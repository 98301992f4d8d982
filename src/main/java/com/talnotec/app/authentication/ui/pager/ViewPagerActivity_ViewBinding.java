/*
 * Binds the activity's three view fields by resource ID to views found under a root view, which
 * defaults to the window's decor view. unbind nulls them again. A missing view, or one of the
 * wrong type, fails with an error that names the field.
 */
package com.talnotec.app.authentication.ui.pager;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.app.R;
import com.talnotec.app.authentication.customviews.dotview.DotIndicator;
import com.talnotec.app.authentication.customviews.lockableviewpager.LockableViewPager;

public class ViewPagerActivity_ViewBinding implements Unbinder {
  private ViewPagerActivity target;

  public ViewPagerActivity_ViewBinding(ViewPagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ViewPagerActivity_ViewBinding(ViewPagerActivity target, View source) {
    this.target = target;

    target.noConnectionText = Utils.findRequiredViewAsType(source, R.id.no_internet_connection_text, "field 'noConnectionText'", TextView.class);
    target.lockableViewPager = Utils.findRequiredViewAsType(source, R.id.sig_up_view_pager, "field 'lockableViewPager'", LockableViewPager.class);
    target.progressIndicator = Utils.findRequiredViewAsType(source, R.id.intro_activity_progressIndicator, "field 'progressIndicator'", DotIndicator.class);
  }

  @Override
  public void unbind() {
    ViewPagerActivity target = this.target;
    // unbind works once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noConnectionText = null;
    target.lockableViewPager = null;
    target.progressIndicator = null;
  }
}
