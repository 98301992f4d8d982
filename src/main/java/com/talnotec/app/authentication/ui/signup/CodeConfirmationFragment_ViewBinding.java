/*
 * Connects a CodeConfirmationFragment to its inflated view: the constructor finds the code field
 * and the confirm button in the source view and sends button clicks to the fragment's
 * confirmCodeAction, and unbind undoes both. The binding keeps the target and the button view so
 * that unbind can clear the field and remove the listener.
 */
package com.talnotec.app.authentication.ui.signup;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class CodeConfirmationFragment_ViewBinding implements Unbinder {
  private CodeConfirmationFragment target;

  private View confirmCodeButtonClickView;

  public CodeConfirmationFragment_ViewBinding(final CodeConfirmationFragment target, View source) {
    this.target = target;

    View view;
    target.confirmationCodeEditText = Utils.findRequiredViewAsType(source, R.id.confirmation_code_edit_text, "field 'confirmationCodeEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirm_code_button, "method 'confirmCodeAction'");
    confirmCodeButtonClickView = view;
    // The debouncing listener filters out rapid repeated taps, so one double tap does not run
    // confirmCodeAction twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.confirmCodeAction();
      }
    });
  }

  @Override
  public void unbind() {
    CodeConfirmationFragment target = this.target;
    // The target is set to null on the first unbind, so this check makes a second call throw
    // instead of acting again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.confirmationCodeEditText = null;

    confirmCodeButtonClickView.setOnClickListener(null);
    confirmCodeButtonClickView = null;
  }
}
