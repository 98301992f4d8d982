/*
 * Connects WebViewActivity's annotated fields and its close handler to the activity's views, and
 * releases them again in unbind. Only the close button gets a click listener and a private
 * reference, so unbind can detach that listener after nulling the target's fields.
 */
package com.talnotec.app.main.homefeed;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  private View viewCloseButton;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    // For an activity the lookup root is the window's decor view, which holds the content set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    View view;
    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", WebView.class);
    // Throws if close_button is missing; the description names both the field and the method bound
    // to it.
    view = Utils.findRequiredView(source, R.id.close_button, "field 'mCloseButton' and method 'close'");
    target.mCloseButton = Utils.castView(view, R.id.close_button, "field 'mCloseButton'", ImageView.class);
    viewCloseButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.close();
      }
    });
    target.titleView = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'titleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewActivity target = this.target;
    // A second call throws here, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebview = null;
    target.mCloseButton = null;
    target.titleView = null;

    viewCloseButton.setOnClickListener(null);
    viewCloseButton = null;
  }
}
