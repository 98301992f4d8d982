/*
 * Wires InvitationCodeFragment to its layout: the constructor looks up the four views by id,
 * assigns them to the fragment's fields and routes button clicks to onSendButtonClicked. unbind
 * reverses this and may run only once.
 */
package com.talnotec.app.authentication.ui.signup.invitationcode;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class InvitationCodeFragment_ViewBinding implements Unbinder {
  private InvitationCodeFragment target;

  private View viewSendInvitationCodeButton;

  public InvitationCodeFragment_ViewBinding(final InvitationCodeFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup: a layout without this id fails here instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.send_invitation_code_button, "field 'sendInvitationCodeButton' and method 'onSendButtonClicked'");
    target.sendInvitationCodeButton = Utils.castView(view, R.id.send_invitation_code_button, "field 'sendInvitationCodeButton'", Button.class);
    viewSendInvitationCodeButton = view;
    // The debouncing listener drops rapid repeat taps, so one burst of clicks calls
    // onSendButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSendButtonClicked();
      }
    });
    target.invitationCodeEditText = Utils.findRequiredViewAsType(source, R.id.invitation_code_input, "field 'invitationCodeEditText'", EditText.class);
    target.errorTextView = Utils.findRequiredViewAsType(source, R.id.error_text_view, "field 'errorTextView'", TextView.class);
    target.errorImageView = Utils.findRequiredViewAsType(source, R.id.error_icon_view, "field 'errorImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    InvitationCodeFragment target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendInvitationCodeButton = null;
    target.invitationCodeEditText = null;
    target.errorTextView = null;
    target.errorImageView = null;

    // The listener is removed from the saved view so the button no longer holds the click callback
    // that points at the fragment.
    viewSendInvitationCodeButton.setOnClickListener(null);
    viewSendInvitationCodeButton = null;
  }
}
