/*
 * Last step of the reset-password flow. The user types a new password twice, and after local
 * checks the page sends it together with the e-mail and confirmation code kept in UserDetails. On
 * success it stores the returned user hash, slides on and signs in. After sign-in it saves the
 * user details and opens the splash screen through the host's RegisterManager. Errors appear in an
 * inline error row, and any typing hides it again.
 */
package com.talnotec.app.authentication.ui.resetpassword.setNewPass;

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
import com.talnotec.app.account.AccountCredentials;
import com.talnotec.app.authentication.managers.RegisterManager;
import com.talnotec.app.authentication.managers.SlidingManager;
import com.talnotec.app.data.models.authentication.ResetPasswordCredentials;
import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;
import com.talnotec.app.data.models.response.authentication.PasswordResetSetResponse;
import com.talnotec.app.sharedpreferences.PersistedPreferences;
import com.talnotec.app.utility.ProgressDialogHelper;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;

public class SetNewPasswordFragment extends Fragment implements SetPassView {

    @BindView(R.id.new_password_edit_text)
    EditText newPasswordEditText;
    @BindView(R.id.retype_new_password_edit_text)
    EditText retypeNewPasswordEditText;
    @BindView(R.id.set_new_password_button)
    Button setNewPasswordButton;
    @BindView(R.id.error_text_view)
    TextView errorTextView;
    @BindView(R.id.error_icon_view)
    ImageView errorImageView;

    private SetPassPresenter mSetPassPresenter;
    private ProgressDialogHelper mProgressDialogHelper;
    private SlidingManager slidingManager;
    private RegisterManager registerManager;

    public static SetNewPasswordFragment newInstance() {
        return new SetNewPasswordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so the dialog helper and presenter outlive view re-creation; the
        // presenter's requests are ended in onDestroyView.
        mProgressDialogHelper = new ProgressDialogHelper(getActivity(), null);
        mSetPassPresenter = new SetPassPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_new_password, container, false);
        ButterKnife.bind(this, view);
        Utils.setupUI(view, getActivity());
        // The host activity must implement both managers, or these casts throw.
        slidingManager = (SlidingManager) getActivity();
        registerManager = (RegisterManager) getActivity();
        setEditTextOnChangedListener(newPasswordEditText);
        setEditTextOnChangedListener(retypeNewPasswordEditText);
        return view;
    }

    @OnClick(R.id.set_new_password_button)
    public void setNewPasswordAction() {
        // Both fields are trimmed, so spaces at either end never count toward the length or the
        // match.
        String password = newPasswordEditText.getText().toString().trim();
        String retypedPassword = retypeNewPasswordEditText.getText().toString().trim();

        // The checks run in order and stop at the first failure: empty, then under six characters,
        // then mismatch. For example, "abc" fails on length before the retyped copy is compared.
        if (TextUtils.isEmpty(password)) {
            Utils.setErrorToEditText(newPasswordEditText, getString(R.string.missing_value_error));
            return;
        }

        if (password.length() < 6) {
            Utils.setErrorToEditText(newPasswordEditText, getString(R.string.min_length_6_chars_error));
            return;
        }

        if (!TextUtils.equals(password, retypedPassword)) {
            Utils.setErrorToEditText(retypeNewPasswordEditText, getString(R.string.password_dont_match_error));
            return;
        }

        // Disabled until the change-password result or an error re-enables it, so a second tap
        // cannot send another request meanwhile.
        setNewPasswordButton.setEnabled(false);
        Utils.hideSoftInput(getActivity());
        // The e-mail and code come from UserDetails, where the code step stores the confirmation
        // code. The credentials object only regroups them for the call.
        ResetPasswordCredentials credentials = new ResetPasswordCredentials(
                UserDetails.getInstance().getUserEmail(),
                UserDetails.getInstance().getConfirmationCode(),
                password);
        mSetPassPresenter.setNewPassword(credentials.getConfirmationCode(), credentials.getPassword(),
                credentials.getEmailAddress(), "API_KEY_PLACEHOLDER");
    }

    @Override
    public void onChangePasswordCompleted(PasswordResetSetResponse response) {
        setNewPasswordButton.setEnabled(true);
        AccountCredentials.INSTANCE.persistUserHash(getActivity(), response.getUserHash());
        // the slide rebuilds the pages, which ends this page's requests: sign in after it
        slidingManager.slideToNextScreen();
        mSetPassPresenter.login();
    }

    @Override
    public void onAuthenticationCompleted(AuthorizationResponse response) {
        // Saves the authorisation response as the signed-in user before the splash screen is
        // opened.
        PersistedPreferences.getInstance().persistUserDetails(getActivity(), response);
        registerManager.openSplashScreen();
    }

    @Override
    public void onError(String error) {
        setNewPasswordButton.setEnabled(true);
        // An empty or null error falls back to the generic message, so the row never shows blank.
        if (!TextUtils.isEmpty(error)) {
            configureErrorView(View.VISIBLE, error);
        } else {
            configureErrorView(View.VISIBLE, getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void showLoading() {
        // Tints the progress dialog with the theme's accent colour.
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

    private void setEditTextOnChangedListener(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit in either password field hides the error row, and GONE also frees its
                // space.
                configureErrorView(View.GONE, "");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the presenter's pending requests together with the view.
        mSetPassPresenter.unSubscribe();
    }
}
