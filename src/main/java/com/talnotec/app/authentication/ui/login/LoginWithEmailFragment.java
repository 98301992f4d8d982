/*
 * Runs the email-and-password login screen: it checks the typed email and password, hashes the
 * password with Utils.md5Hash and passes the result to the presenter. The presenter reports back
 * through the EmailFragmentView callbacks. A successful login stores the user hash and then calls
 * authorise; a successful authorisation stores the user details and asks the host activity to go
 * to the splash screen. The host activity must implement both RegisterManager and SlidingManager,
 * because onCreateView casts it to each. Any failure is shown in the error text and icon, which
 * are hidden again as soon as either field is edited.
 */
package com.talnotec.app.authentication.ui.login;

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
import com.talnotec.app.common.Platforms;
import com.talnotec.app.data.models.response.authentication.AuthenticationResponseContent;
import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;
import com.talnotec.app.dialogs.LoadingAlertDialog;
import com.talnotec.app.sharedpreferences.PersistedPreferences;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;

public class LoginWithEmailFragment extends Fragment implements EmailFragmentView {

    @BindView(R.id.email_text) EditText emailText;
    @BindView(R.id.password_text) EditText passwordText;
    @BindView(R.id.error_text_view) TextView errorTextView;
    @BindView(R.id.error_icon_view) ImageView errorImageView;
    @BindView(R.id.log_in_button) Button logInButton;
    @BindView(R.id.forgot_password_button) TextView forgotPasswordButton;

    private RegisterManager registerManager;
    /**
     * Created in onCreate rather than onCreateView, so one presenter serves every view this
     * fragment inflates; onDestroyView unsubscribes it.
     */
    private EmailFragmentPresenter mEmailFragmentPresenter;
    private LoadingAlertDialog loadingAlertDialog;
    private SlidingManager slidingManager;

    public static LoginWithEmailFragment newInstance() {
        return new LoginWithEmailFragment();
    }


    public void setRegisterManager(RegisterManager registerManager) {
        this.registerManager = registerManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEmailFragmentPresenter = new EmailFragmentPresenterImpl(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login_with_email, container, false);
        // Must run before the two listener calls below, since emailText and passwordText stay null
        // until bound.
        ButterKnife.bind(this, view);
        loadingAlertDialog = new LoadingAlertDialog(getActivity());
        Utils.setupUI(view, getActivity());
        // Both casts throw ClassCastException if the host activity lacks the interface, so the
        // fragment only works inside an activity that implements both.
        setRegisterManager((RegisterManager) getActivity());
        slidingManager = ((SlidingManager)getActivity());
        setEditTextOnChangedListener(emailText);
        setEditTextOnChangedListener(passwordText);
        return view;
    }

    @OnClick(R.id.log_in_button) public void setLogInButtonAction() {

        String email = emailText.getText().toString().trim();
        // The password is trimmed like the email, so surrounding spaces are dropped before
        // hashing: "  abc " is hashed as "abc".
        String password = passwordText.getText().toString().trim();

        if (haveValidCredentials(email, password)) {
            // Disabled so a second tap cannot start a parallel request; onEmailLoginCompleted and
            // onEmailLoginError both turn it back on.
            logInButton.setEnabled(false);
            Utils.hideSoftInput(getActivity());
            String passwordHash = Utils.md5Hash(password);
            // The presenter receives the hash, not the typed password.
            mEmailFragmentPresenter.emailLogin(email, passwordHash, Platforms.EMAIL.getPlatform(), "YOUR_PRODUCT_ID");
        }

    }

    /**
     * Checks run in order and stop at the first failure, so only one field shows an error: an
     * empty email and an empty password report just the email. A well-formed email is saved to
     * UserDetails even when the password check then fails.
     */
    private boolean haveValidCredentials(String email, String password) {

        if (TextUtils.isEmpty(email)) {
            Utils.setErrorToEditText(emailText, getString(R.string.missing_value_error));
            return false;
        }

        if (!Utils.checkIfValidEmail(email)) {
            Utils.setErrorToEditText(emailText, getString(R.string.invalid_email));
            return false;
        } else {
            UserDetails.getInstance().setUserEmail(email);
        }

        if (TextUtils.isEmpty(password)) {
            Utils.setErrorToEditText(passwordText, getString(R.string.missing_value_error));
            return false;
        }

        return true;

    }

    @OnClick(R.id.forgot_password_button) public void setForgotPasswordButtonAction() {
        // The reset-password pages are appended to the pager first, so slideToNextScreen has a
        // page to move to.
        slidingManager.addResetPasswordFragments();
        slidingManager.slideToNextScreen();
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
                // errorTextView becomes null once the bindings are cleared, so edits arriving
                // after that skip the reset.
                if(errorTextView!=null){
                    configureErrorView(View.GONE, "");
                }
            }
        });
    }

    @Override
    public void onEmailLoginCompleted(AuthenticationResponseContent response) {
        logInButton.setEnabled(true);
        // The user hash is saved before authorise is called.
        AccountCredentials.INSTANCE.persistUserHash(getActivity(), response.getUserHash());
        mEmailFragmentPresenter.authorise();
    }

    @Override
    public void onEmailLoginError(String error) {
        logInButton.setEnabled(true);
        configureErrorView(View.VISIBLE, error);
    }

    /**
     * isVisible takes a View visibility constant, which is applied to both the text and the icon
     * so they appear and hide together.
     */
    private void configureErrorView(int isVisible, String errorValue) {
        errorTextView.setText(errorValue);
        errorTextView.setVisibility(isVisible);
        errorImageView.setVisibility(isVisible);
    }


    @Override
    public void onAuthoriseCompleted(AuthorizationResponse response) {
        PersistedPreferences.getInstance().persistUserDetails(getActivity(), response);
        registerManager.goToSplashScreenActivity(true);
    }

    @Override
    public void onAuthoriseError(String error) {
        // The login button is already enabled again by onEmailLoginCompleted, so only the message
        // needs to be shown here.
        configureErrorView(View.VISIBLE, error);
    }

    @Override
    public void showLoading() {
        loadingAlertDialog.showDialog();
    }

    @Override
    public void hideLoading() {
        loadingAlertDialog.cancel();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mEmailFragmentPresenter.unSubscribe();
    }

}
