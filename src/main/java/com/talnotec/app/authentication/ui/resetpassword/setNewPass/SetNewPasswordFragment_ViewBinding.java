/*
 * Looks up the five views of SetNewPasswordFragment and assigns them to its bound fields. It also
 * makes the button call setNewPasswordAction through a debouncing listener. unbind clears the
 * fields and the listener, and may run only once.
 */
package com.talnotec.app.authentication.ui.resetpassword.setNewPass;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class SetNewPasswordFragment_ViewBinding implements Unbinder {
  private SetNewPasswordFragment target;

  private View setNewPasswordButtonClickView;

  public SetNewPasswordFragment_ViewBinding(final SetNewPasswordFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted field description if the id is missing or the view has
    // another type.
    target.newPasswordEditText = Utils.findRequiredViewAsType(source, R.id.new_password_edit_text, "field 'newPasswordEditText'", EditText.class);
    target.retypeNewPasswordEditText = Utils.findRequiredViewAsType(source, R.id.retype_new_password_edit_text, "field 'retypeNewPasswordEditText'", EditText.class);
    // The button is fetched once and used both as a field and as the click source, so the
    // description names both.
    view = Utils.findRequiredView(source, R.id.set_new_password_button, "field 'setNewPasswordButton' and method 'setNewPasswordAction'");
    target.setNewPasswordButton = Utils.castView(view, R.id.set_new_password_button, "field 'setNewPasswordButton'", Button.class);
    setNewPasswordButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setNewPasswordAction();
      }
    });
    target.errorTextView = Utils.findRequiredViewAsType(source, R.id.error_text_view, "field 'errorTextView'", TextView.class);
    target.errorImageView = Utils.findRequiredViewAsType(source, R.id.error_icon_view, "field 'errorImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    // A local copy is kept so the fields can still be cleared after this.target is nulled; a
    // second call throws.
    SetNewPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newPasswordEditText = null;
    target.retypeNewPasswordEditText = null;
    target.setNewPasswordButton = null;
    target.errorTextView = null;
    target.errorImageView = null;

    // Dropping the listener stops the button from holding on to the fragment after unbind.
    setNewPasswordButtonClickView.setOnClickListener(null);
    setNewPasswordButtonClickView = null;
  }
}
