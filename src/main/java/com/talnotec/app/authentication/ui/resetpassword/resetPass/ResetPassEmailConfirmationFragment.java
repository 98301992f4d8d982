/*
 * Screen that collects an email address, checks it locally, and asks the reset-password presenter
 * to request a reset code. The presenter calls back through the ResetPassView methods: showLoading
 * and hideLoading drive a progress dialog, onPasswordResetCompleted moves the hosting activity on
 * through SlidingManager, and onError shows an inline message. The reset button is disabled while
 * a request is in flight and re-enabled on each failure path or result. The email field is
 * prefilled from UserDetails on each resume, and any edit to it clears a shown error.
 */
package com.talnotec.app.authentication.ui.resetpassword.resetPass;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnotec.app.R;
import com.talnotec.app.authentication.managers.SlidingManager;
import com.talnotec.app.data.models.response.main.RegisterDeviceResponse;
import com.talnotec.app.utility.ProgressDialogHelper;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;

public class ResetPassEmailConfirmationFragment extends Fragment implements View.OnTouchListener, ResetPassView {

	private ResetPassPresenter mResetPassPresenter;
	private ProgressDialogHelper mProgressDialogHelper;

	@BindView(R.id.email_text)
	EditText emailEditText;

	@BindView(R.id.reset_my_password)
	Button resetMyPasswordBtn;

	@BindView(R.id.error_text_view)
	TextView errorTextView;
	@BindView(R.id.error_icon_view)
	ImageView errorImageView;

	/**
	 * Set in onActivityCreated by casting the host activity, which must implement SlidingManager
	 * or the cast throws ClassCastException.
	 */
	private SlidingManager slidingManager;

	public static ResetPassEmailConfirmationFragment newInstance() {
		return new ResetPassEmailConfirmationFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProgressDialogHelper = new ProgressDialogHelper(getActivity(), null);
		mResetPassPresenter = new ResetPassPresenterImpl(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_reset_pass_email_confirmation, container, false);
		ButterKnife.bind(this, view);

		// A retained instance does not rerun onCreate when the activity is recreated, so the
		// presenter and dialog helper fields persist.
		setRetainInstance(true);

		Utils.setupUI(view, getActivity());

		setEmailEditTextOnTextChangedListener();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning here replaces typed text with the stored email
		// whenever one exists.
		setEmail();
	}

	private void setEmail() {
		String email = UserDetails.getInstance().getUserEmail();
		// A null email leaves the field untouched, but an empty stored string would still be set.
		if (email != null) {
			emailEditText.setText(email);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		slidingManager = (SlidingManager) getActivity();
	}

	@OnClick(R.id.reset_my_password)
	void resetMyPasswordAction() {

		// Disabled first to block repeated submits. Each validation failure re-enables it, while a
		// valid request leaves it disabled until the presenter reports success or error.
		resetMyPasswordBtn.setEnabled(false);

		String email = emailEditText.getText().toString();

		// Empty text gives the missing-value error, "abc" fails checkIfValidEmail and gives the
		// invalid-email error, and only an address that passes both checks reaches the presenter.
		if (email.length() != 0) {
			if (Utils.checkIfValidEmail(email)) {
				// The second argument fills the presenter's deviceId parameter.
				mResetPassPresenter.resetPassword(email, "API_KEY_PLACEHOLDER");
			} else {
				resetMyPasswordBtn.setEnabled(true);
				Utils.setErrorToEditText(emailEditText, getString(R.string.invalid_email));
			}
		} else {
			resetMyPasswordBtn.setEnabled(true);
			Utils.setErrorToEditText(emailEditText, getString(R.string.missing_value_error));
		}

		// The keyboard is hidden on every path, whether or not the request was sent.
		Utils.hideSoftInput(getActivity());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on anything but an EditText dismiss the keyboard; returning false lets the touch
		// continue to normal handling.
		if (!(v instanceof EditText))
			Utils.hideSoftInput(getActivity());
		return false;
	}

	@Override
	public void showLoading() {
		mProgressDialogHelper.startSimpleDialog(Utils.themeAttributeToColor(R.attr.colorAccent, getContext()));
	}

	@Override
	public void hideLoading() {
		cancelDialog();
	}

	@Override
	public void onPasswordResetCompleted(RegisterDeviceResponse response) {

		// Re-enabled before sliding, so the button works if the user comes back to this screen.
		resetMyPasswordBtn.setEnabled(true);

		slidingManager.slideToNextScreen();
	}

	@Override
	public void onError(String error) {
		resetMyPasswordBtn.setEnabled(true);

		// A null or empty message, such as from an exception without one, falls back to the
		// generic string.
		if (!TextUtils.isEmpty(error)) {
			configureErrorView(View.VISIBLE, error);
		} else {
			configureErrorView(View.VISIBLE, getString(R.string.something_went_wrong));
		}
	}

	/**
	 * Text and icon share one visibility value, so they always appear or hide together.
	 */
	private void configureErrorView(int visibility, String text) {
		errorTextView.setText(text);
		errorTextView.setVisibility(visibility);
		errorImageView.setVisibility(visibility);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the provider's pending subscriptions so a late response is not delivered after
		// this view is gone.
		mResetPassPresenter.unSubscribe();
	}

	void cancelDialog() {
		mProgressDialogHelper.cancelDialog();
	}

	private void setEmailEditTextOnTextChangedListener() {
		emailEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit, including the setText in setEmail, hides the error text and icon.
				configureErrorView(View.GONE, "");
			}
		});
	}
}
