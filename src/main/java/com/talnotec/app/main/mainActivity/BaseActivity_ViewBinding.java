/*
 * Looks up eight views in BaseActivity's layout and stores each one in an activity field. unbind
 * nulls those fields. It works once, and subclasses that override it must call it.
 */
package com.talnotec.app.main.mainActivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.app.R;
import com.talnotec.app.main.navigation.ToolbarView;
import com.talnotec.app.main.widget.DrawerLayoutWithSwipeControl;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target) {
    // Searches the whole window through its decor view, so this must run after the content view is
    // set or every lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not the given type; the quoted text
    // names the field in that error.
    target.musicPlayerContainer = Utils.findRequiredViewAsType(source, R.id.music_playing_container, "field 'musicPlayerContainer'", CardView.class);
    target.musicPlayerButton = Utils.findRequiredViewAsType(source, R.id.music_playing_image_view_activity, "field 'musicPlayerButton'", ImageView.class);
    target.toolbarTitleTextView = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitleTextView'", TextView.class);
    target.fanPostTextView = Utils.findRequiredViewAsType(source, R.id.fan_post_button, "field 'fanPostTextView'", TextView.class);
    // Typed to the app's own drawer and toolbar classes, so the layout must declare those classes
    // or subclasses of them at these ids.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.home_feed_drawer_layout, "field 'drawerLayout'", DrawerLayoutWithSwipeControl.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbar'", ToolbarView.class);
    target.countDownView = Utils.findRequiredViewAsType(source, R.id.live_stream_will_begin_text_view, "field 'countDownView'", TextView.class);
    target.noNetworkView = Utils.findRequiredViewAsType(source, R.id.no_internet_connection_text, "field 'noNetworkView'", TextView.class);
  }

  /**
   * A subclass binding that overrides unbind must call this, or the base activity's fields stay
   * set.
   */
  @Override
  @CallSuper
  public void unbind() {
    BaseActivity target = this.target;
    // target is nulled right after this check, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.musicPlayerContainer = null;
    target.musicPlayerButton = null;
    target.toolbarTitleTextView = null;
    target.fanPostTextView = null;
    target.drawerLayout = null;
    target.toolbar = null;
    target.countDownView = null;
    target.noNetworkView = null;
  }
}
