/*
 * Binds a SignupEmailValidationFragment to its inflated view. It finds the email field, send
 * button, error text and error icon by id, writes them into the fragment's fields, and sends
 * button clicks to sendCodeAction. The button view is also kept here, so that unbind can remove
 * its click listener after clearing the fragment's four fields.
 */
package com.talnotec.app.authentication.ui.signup.emailValidation;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class SignupEmailValidationFragment_ViewBinding implements Unbinder {
  private SignupEmailValidationFragment target;

  private View sendCodeButtonClickView;

  public SignupEmailValidationFragment_ViewBinding(final SignupEmailValidationFragment target, View source) {
    this.target = target;

    View view;
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.email_text, "field 'emailEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send_code_button, "field 'sendCodeButton' and method 'sendCodeAction'");
    // A single lookup serves both the Button field and the click handler: the view is found once,
    // then cast for the field.
    target.sendCodeButton = Utils.castView(view, R.id.send_code_button, "field 'sendCodeButton'", Button.class);
    sendCodeButtonClickView = view;
    // The debouncing listener filters out rapid repeated taps before they reach sendCodeAction.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.sendCodeAction();
      }
    });
    target.errorTextView = Utils.findRequiredViewAsType(source, R.id.error_text_view, "field 'errorTextView'", TextView.class);
    target.errorImageView = Utils.findRequiredViewAsType(source, R.id.error_icon_view, "field 'errorImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    SignupEmailValidationFragment target = this.target;
    // The target is set to null on the first unbind, so a repeated call throws here instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEditText = null;
    target.sendCodeButton = null;
    target.errorTextView = null;
    target.errorImageView = null;

    sendCodeButtonClickView.setOnClickListener(null);
    sendCodeButtonClickView = null;
  }
}
