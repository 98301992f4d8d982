/*
 * Links ErrorDialog's four view fields to views found by id, and clears them again in unbind. The
 * one-argument constructor searches the dialog window's decor view, so it works only after the
 * content view is set. Each lookup throws when a view is missing or of the wrong type, and the
 * error message names the field.
 */
package com.talnotec.app.dialogs;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class ErrorDialog_ViewBinding implements Unbinder {
  private ErrorDialog target;

  @UiThread
  public ErrorDialog_ViewBinding(ErrorDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ErrorDialog_ViewBinding(ErrorDialog target, View source) {
    this.target = target;

    target.errorIcon = Utils.findRequiredViewAsType(source, R.id.error_icon, "field 'errorIcon'", AppCompatImageView.class);
    target.errorTitleTextView = Utils.findRequiredViewAsType(source, R.id.error_title, "field 'errorTitleTextView'", AppCompatTextView.class);
    target.errorMessageTextView = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessageTextView'", AppCompatTextView.class);
    target.okButton = Utils.findRequiredViewAsType(source, R.id.error_ok_button, "field 'okButton'", AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorDialog target = this.target;
    // A second unbind throws here, because the first call clears target just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errorIcon = null;
    target.errorTitleTextView = null;
    target.errorMessageTextView = null;
    target.okButton = null;
  }
}
