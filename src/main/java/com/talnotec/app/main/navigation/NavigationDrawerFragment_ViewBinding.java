/*
 * Binds the fragment's navigationDrawerList field to the ListView with id
 * right_drawer_list_home_feed in the source view, and fails when that view is missing or of
 * another type. unbind clears the field and the stored target, so a second call throws
 * IllegalStateException.
 */
package com.talnotec.app.main.navigation;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class NavigationDrawerFragment_ViewBinding implements Unbinder {
  private NavigationDrawerFragment target;

  @UiThread
  public NavigationDrawerFragment_ViewBinding(NavigationDrawerFragment target, View source) {
    this.target = target;

    target.navigationDrawerList = Utils.findRequiredViewAsType(source, R.id.right_drawer_list_home_feed, "field 'navigationDrawerList'", ListView.class);
  }

  @Override
  public void unbind() {
    NavigationDrawerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationDrawerList = null;
  }
}
