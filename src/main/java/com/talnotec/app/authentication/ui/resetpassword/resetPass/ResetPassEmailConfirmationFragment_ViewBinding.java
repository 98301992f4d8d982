/*
 * Binds the fragment's annotated view fields to views in the inflated layout and routes clicks on
 * the reset button to resetMyPasswordAction. The constructor fills each field from the source view
 * and fails if a required view is absent or of the wrong type. unbind reverses this by nulling the
 * fields and removing the click listener. The button view is kept in its own field so that its
 * listener can be cleared later.
 */
package com.talnotec.app.authentication.ui.resetpassword.resetPass;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class ResetPassEmailConfirmationFragment_ViewBinding implements Unbinder {
	private ResetPassEmailConfirmationFragment target;

	private View viewResetMyPasswordBtn;

	@UiThread
	public ResetPassEmailConfirmationFragment_ViewBinding(final ResetPassEmailConfirmationFragment target, View source) {
		this.target = target;

		View view;
		target.emailEditText = Utils.findRequiredViewAsType(source, R.id.email_text, "field 'emailEditText'", EditText.class);
		view = Utils.findRequiredView(source, R.id.reset_my_password, "field 'resetMyPasswordBtn' and method 'resetMyPasswordAction'");
		target.resetMyPasswordBtn = Utils.castView(view, R.id.reset_my_password, "field 'resetMyPasswordBtn'", Button.class);
		viewResetMyPasswordBtn = view;
		// DebouncingOnClickListener drops clicks that arrive too close together, which adds to the
		// button disabling as a guard against double submits.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.resetMyPasswordAction();
			}
		});
		target.errorTextView = Utils.findRequiredViewAsType(source, R.id.error_text_view, "field 'errorTextView'", TextView.class);
		target.errorImageView = Utils.findRequiredViewAsType(source, R.id.error_icon_view, "field 'errorImageView'", ImageView.class);
	}

	@Override
	public void unbind() {
		ResetPassEmailConfirmationFragment target = this.target;
		// Because target is nulled on the first call, a second unbind throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.emailEditText = null;
		target.resetMyPasswordBtn = null;
		target.errorTextView = null;
		target.errorImageView = null;

		viewResetMyPasswordBtn.setOnClickListener(null);
		viewResetMyPasswordBtn = null;
	}
}
