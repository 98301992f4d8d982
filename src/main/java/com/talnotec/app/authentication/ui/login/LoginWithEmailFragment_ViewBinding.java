/*
 * Connects LoginWithEmailFragment to its inflated layout. The constructor looks up each required
 * view by id, assigns it to the fragment's field, and routes clicks on the login and
 * forgot-password views to the fragment's handler methods. unbind reverses all of this.
 */
package com.talnotec.app.authentication.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class LoginWithEmailFragment_ViewBinding implements Unbinder {
  private LoginWithEmailFragment target;

  /**
   * Kept so unbind can remove the click listeners from the same views.
   */
  private View logInButtonClickView;
  private View forgotPasswordButtonClickView;

  public LoginWithEmailFragment_ViewBinding(final LoginWithEmailFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has another type; the description
    // string names the field in that error.
    target.emailText = Utils.findRequiredViewAsType(source, R.id.email_text, "field 'emailText'", EditText.class);
    target.passwordText = Utils.findRequiredViewAsType(source, R.id.password_text, "field 'passwordText'", EditText.class);
    target.errorTextView = Utils.findRequiredViewAsType(source, R.id.error_text_view, "field 'errorTextView'", TextView.class);
    target.errorImageView = Utils.findRequiredViewAsType(source, R.id.error_icon_view, "field 'errorImageView'", ImageView.class);
    // A single lookup supplies both the button field and the view that gets the click listener.
    view = Utils.findRequiredView(source, R.id.log_in_button, "field 'logInButton' and method 'setLogInButtonAction'");
    target.logInButton = Utils.castView(view, R.id.log_in_button, "field 'logInButton'", Button.class);
    logInButtonClickView = view;
    // DebouncingOnClickListener drops taps that arrive in quick succession, so a fast double tap
    // calls setLogInButtonAction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setLogInButtonAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgot_password_button, "field 'forgotPasswordButton' and method 'setForgotPasswordButtonAction'");
    target.forgotPasswordButton = Utils.castView(view, R.id.forgot_password_button, "field 'forgotPasswordButton'", TextView.class);
    forgotPasswordButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setForgotPasswordButtonAction();
      }
    });
  }

  @Override
  public void unbind() {
    LoginWithEmailFragment target = this.target;
    // A second unbind throws. Clearing target right after this check marks the bindings as
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailText = null;
    target.passwordText = null;
    target.errorTextView = null;
    target.errorImageView = null;
    target.logInButton = null;
    target.forgotPasswordButton = null;

    // Removing the listeners stops these views from keeping the fragment reachable through the
    // anonymous listeners.
    logInButtonClickView.setOnClickListener(null);
    logInButtonClickView = null;
    forgotPasswordButtonClickView.setOnClickListener(null);
    forgotPasswordButtonClickView = null;
  }
}
