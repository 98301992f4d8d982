/*
 * Wires the two buttons of LoginOrSignupFragment to onLogInClick and onSignUpClick, and undoes
 * this in unbind. findRequiredView fails with the quoted method description when a view id is
 * missing from the layout. The debouncing listener drops rapid repeat clicks.
 */
package com.talnotec.app.authentication.ui.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class LoginOrSignupFragment_ViewBinding implements Unbinder {
  private LoginOrSignupFragment target;

  private View logInButtonClickView;
  private View signUpButtonClickView;

  public LoginOrSignupFragment_ViewBinding(final LoginOrSignupFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.log_in_button, "method 'onLogInClick'");
    logInButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLogInClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_up_button, "method 'onSignUpClick'");
    signUpButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSignUpClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws. Clearing the listeners stops the views from keeping the fragment
    // alive.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    logInButtonClickView.setOnClickListener(null);
    logInButtonClickView = null;
    signUpButtonClickView.setOnClickListener(null);
    signUpButtonClickView = null;
  }
}
