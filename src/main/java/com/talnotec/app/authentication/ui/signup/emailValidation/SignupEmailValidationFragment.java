/*
 * Collects an email address for sign-up, checks it on the device, and asks a presenter to send a
 * sign-up code to it. On success it saves the address in UserDetails and in the app's private
 * preferences, then tells the host activity, which must implement SlidingManager, to move to the
 * next screen. On failure it shows an error row under the field, and any edit hides that row
 * again. The presenter is created and attached in onCreate, its subscription is dropped in
 * onDestroyView, and it is detached in onDestroy.
 */
package com.talnotec.app.authentication.ui.signup.emailValidation;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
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
import com.talnotec.app.utility.ProgressDialogHelper;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;

public class SignupEmailValidationFragment extends Fragment implements SignupEmailValidationView {

    @BindView(R.id.email_text)
    EditText emailEditText;
    @BindView(R.id.send_code_button)
    Button sendCodeButton;
    @BindView(R.id.error_text_view)
    TextView errorTextView;
    @BindView(R.id.error_icon_view)
    ImageView errorImageView;

    private SlidingManager slidingManager;
    private SignupEmailValidationPresenter mPresenter;
    /**
     * The progress dialog is built once per fragment instance, using the activity available in
     * onCreate.
     */
    private ProgressDialogHelper mProgressDialogHelper;

    public static SignupEmailValidationFragment newInstance() {
        return new SignupEmailValidationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressDialogHelper = new ProgressDialogHelper(getActivity(), null);
        mPresenter = new SignupEmailValidationPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_email_validation, container, false);
        ButterKnife.bind(this, view);
        Utils.setupUI(view, getActivity());
        // The cast throws ClassCastException if the host activity does not implement
        // SlidingManager, so this fragment needs such a host.
        slidingManager = (SlidingManager) getActivity();
        setEmailEditTextOnTextChangedListener();
        return view;
    }

    @OnClick(R.id.send_code_button)
    public void sendCodeAction() {
        // The text is trimmed so that input made only of spaces counts as empty: "   " becomes ""
        // and takes the missing-value branch.
        String email = emailEditText.getText().toString().trim();

        if (TextUtils.isEmpty(email)) {
            Utils.setErrorToEditText(emailEditText, getString(R.string.missing_value_error));
            return;
        }

        // The format check runs only after the empty check, so each failed send shows exactly one
        // message.
        if (!Utils.checkIfValidEmail(email)) {
            Utils.setErrorToEditText(emailEditText, getString(R.string.invalid_email));
            return;
        }

        // The button stays disabled until the presenter answers through onSignUpCodeSent or
        // onError, so a second request cannot start while one is pending.
        sendCodeButton.setEnabled(false);
        Utils.hideSoftInput(getActivity());
        mPresenter.requestSignUpCode(email, "YOUR_SDK_KEY");
    }

    @Override
    public void onSignUpCodeSent(String email) {
        sendCodeButton.setEnabled(true);
        UserDetails.getInstance().setUserEmail(email);
        // Stores the address under the key "email" in the preferences file named after the
        // package. apply writes in the background and does not block the UI thread.
        getActivity().getSharedPreferences(getActivity().getApplication().getPackageName(), Context.MODE_PRIVATE)
                .edit()
                .putString("email", email)
                .apply();
        slidingManager.slideToNextScreen();
    }

    @Override
    public void onError(String error) {
        sendCodeButton.setEnabled(true);
        // A null or empty message falls back to the generic string, so the error row never appears
        // blank.
        if (!TextUtils.isEmpty(error)) {
            configureErrorView(View.VISIBLE, error);
        } else {
            configureErrorView(View.VISIBLE, getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void showLoading() {
        mProgressDialogHelper.startSimpleDialog(Utils.themeAttributeToColor(R.attr.colorAccent, getContext()));
    }

    @Override
    public void hideLoading() {
        mProgressDialogHelper.cancelDialog();
    }

    private void configureErrorView(int visibility, String text) {
        errorTextView.setText(text);
        errorTextView.setVisibility(visibility);
        errorImageView.setVisibility(visibility);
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
                // Every edit hides the error text and icon, so the message from the last request
                // does not stay visible while the user corrects the address.
                configureErrorView(View.GONE, "");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the subscription here keeps a late reply away from the views being destroyed.
        // The presenter keeps its view reference until onDestroy.
        mPresenter.unSubscribe();
    }

    @Override
    public void onDestroy() {
        // Detaching before super means any callback that arrives afterwards finds a null view in
        // the presenter and returns early.
        mPresenter.detachView();
        super.onDestroy();
    }
}
