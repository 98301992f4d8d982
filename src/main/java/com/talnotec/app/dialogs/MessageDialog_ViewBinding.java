/*
 * Links MessageDialog's message text and button fields to views by id, and nulls them in unbind.
 * When no root view is given, it searches the window's decor view. A missing or mistyped view
 * throws, and the error message names the field.
 */
package com.talnotec.app.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class MessageDialog_ViewBinding implements Unbinder {
  private MessageDialog target;

  @UiThread
  public MessageDialog_ViewBinding(MessageDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageDialog_ViewBinding(MessageDialog target, View source) {
    this.target = target;

    target.mMessage = Utils.findRequiredViewAsType(source, R.id.dialog_message, "field 'mMessage'", TextView.class);
    target.mDialogButton = Utils.findRequiredViewAsType(source, R.id.error_ok_button, "field 'mDialogButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageDialog target = this.target;
    // Guards against unbinding twice; target is cleared first, so any repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessage = null;
    target.mDialogButton = null;
  }
}
