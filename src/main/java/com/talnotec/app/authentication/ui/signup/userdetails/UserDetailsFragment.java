/*
 * Runs the second sign-up step: it collects a four-character email confirmation code, first and
 * last name, a password with its confirmation, and an optional avatar photo. On the register tap
 * it validates the fields, builds the credentials and hands them to the presenter. The presenter
 * then drives showLoading, hideLoading, onError and the completion callbacks back into this view.
 * A successful sign-up stores the returned user hash, starts authorisation and slides the host to
 * the next screen. The later authorisation result is persisted and the host opens its splash
 * screen. The host activity must act as both SlidingManager and RegisterManager.
 */
package com.talnotec.app.authentication.ui.signup.userdetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnotec.app.R;
import com.talnotec.app.account.AccountCredentials;
import com.talnotec.app.authentication.managers.RegisterManager;
import com.talnotec.app.authentication.managers.SlidingManager;
import com.talnotec.app.authentication.ui.pager.ViewPagerActivity;
import com.talnotec.app.data.models.authentication.SignUpCredentials;
import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;
import com.talnotec.app.logs.TalnoTecLogger;
import com.talnotec.app.main.mediapicker.MediaPickerDialog;
import com.talnotec.app.main.mediapicker.MediaPickerRequest;
import com.talnotec.app.sharedpreferences.PersistedPreferences;
import com.talnotec.app.utility.ProgressDialogHelper;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;

import java.io.File;

/**
 * Acts as the presenter's view and as the callback for the media picker dialog's buttons.
 */
public class UserDetailsFragment extends Fragment implements UserDetailsView, MediaPickerDialog.MediaDialogCallback {

    private static final String TAG = UserDetails.class.getSimpleName();
    /**
     * Request code for the picker activity; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int PICKER_REQUEST_CODE = 1120;

    /**
     * Bundle key under which the chosen avatar Uri survives recreation.
     */
    private static final String EXTRA_BUNDLE_IMAGE_URI = "bundle_image_uri";

    @BindView(R.id.first_name_edit_text)
    EditText firstNameEditText;
    @BindView(R.id.last_name_edit_text)
    EditText lastNameEditText;
    @BindView(R.id.password_edit_text)
    EditText passwordEditText;
    @BindView(R.id.retype_password_edit_text)
    EditText reTypePasswordEditText;
    @BindView(R.id.register_btn)
    Button registerBtn;
    @BindView(R.id.add_picture_button_image_view)
    ImageView addNewPhotoButton;
    @BindView(R.id.profile_image_place_holder_image_view)
    ImageView avatarProfilePicture;
    @BindView(R.id.confirmation_code_view_from_sign_up)
    EditText emailCodeEditText;
    @BindView(R.id.error_text_view)
    TextView errorTextView;
    @BindView(R.id.error_icon_view)
    ImageView errorImageView;

    /**
     * Created anew on each register tap, so showLoading and hideLoading work on the dialog of the
     * latest attempt.
     */
    private ProgressDialogHelper mProgressDialogHelper;

    /**
     * Set from the arguments or the host in onCreateView, then replaced on every register tap by
     * the stored preference value, which defaults to an empty string.
     */
    private String emailAddress;

    private SlidingManager slidingManager;
    private RegisterManager registerManager;
    private UserDetailsPresenter mUserDetailsPresenter;

    /**
     * Null until a picture is chosen; it decides which sign-up call is made and how many picker
     * dialog items appear.
     */
    private Uri avatarImage;

    public UserDetailsFragment() {
    }

    public static UserDetailsFragment newInstance() {
        return new UserDetailsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built once per fragment instance and creates its own provider, so both
        // outlive a recreated view.
        mUserDetailsPresenter = new UserPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up_user_details, container, false);
        // Binding has to come before the helpers below, since each of them touches a bound view.
        ButterKnife.bind(this, view);
        Utils.setupUI(view, getActivity());
        // The stored code is applied first, so a code from the arguments or the host, set next,
        // takes precedence.
        setConfirmationCode();
        obtainArguments();
        changePasswordEditTextFont();
        setEmailCodeEditTextOnTextChangedListener();
        return view;
    }

    /**
     * Gives both password fields the default typeface and masks their characters.
     */
    private void changePasswordEditTextFont() {
        passwordEditText.setTypeface(Typeface.DEFAULT);
        passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
        reTypePasswordEditText.setTypeface(Typeface.DEFAULT);
        reTypePasswordEditText.setTransformationMethod(new PasswordTransformationMethod());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Bundle.getParcelable returns null when nothing was saved, so the avatar stays unset
            // and the image view gets a null Uri.
            avatarImage = savedInstanceState.getParcelable(EXTRA_BUNDLE_IMAGE_URI);
            avatarProfilePicture.setImageURI(avatarImage);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a chosen avatar is saved; with none, the restore step finds no entry.
        if (avatarImage != null) {
            outState.putParcelable(EXTRA_BUNDLE_IMAGE_URI, avatarImage);
        }
    }

    private void setConfirmationCode() {
        // The field is filled only when the preference holds a code; the lookup runs twice, once
        // for the test and once for the value.
        if (checkPrefForConfirmationCode() != null) emailCodeEditText.setText(
                checkPrefForConfirmationCode());
    }

    private String checkPrefForConfirmationCode() {
        // Reads the confirmationCode key from the private preferences file named after the app
        // package; yields null when the key is absent.
        return getActivity().getSharedPreferences(getActivity().getApplication().getPackageName(),
                Context.MODE_PRIVATE)
                .getString("confirmationCode", null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both casts throw ClassCastException unless the host activity implements SlidingManager
        // and RegisterManager.
        slidingManager = (SlidingManager) getActivity();
        registerManager = (RegisterManager) getActivity();
    }

    @OnClick(R.id.register_btn)
    public void registerButtonAction() {
        mProgressDialogHelper = new ProgressDialogHelper(getActivity(), null);
        // Must run before obtainCredentials, which copies emailAddress into the credentials.
        getEmailAddressFromSharedPref();
        SignUpCredentials mSignUpCredentials = obtainCredentials();

        // A failed check returns without any presenter call, leaving the error shown on the
        // failing field.
        if (areCredentialsValid()) {
            // Without an avatar the photo-less call is used; otherwise the Uri's path is wrapped
            // as a File and passed along with the details.
            if (avatarImage == null) {
                mUserDetailsPresenter.signUpWithoutAvatar(
                        "YOUR_SDK_KEY",
                        mSignUpCredentials.getEmailAddress(),
                        mSignUpCredentials.getConfirmationCode(),
                        mSignUpCredentials.getFirstName(), mSignUpCredentials.getLastName(),
                        mSignUpCredentials.getPassword());
            } else {
                mUserDetailsPresenter.signUp(new File(avatarImage.getPath()),
                        "YOUR_SDK_KEY",
                        mSignUpCredentials.getEmailAddress(),
                        mSignUpCredentials.getConfirmationCode(),
                        mSignUpCredentials.getFirstName(), mSignUpCredentials.getLastName(),
                        mSignUpCredentials.getPassword());
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, marking only that field. Example:
     * the code "123" passes the empty test, then fails the length-4 test, so the method returns
     * false with the length error. Names must have at least 3 characters, the password at least 6,
     * and the retyped password must match it exactly.
     */
    public boolean areCredentialsValid() {
        String password = passwordEditText.getText().toString();
        String reType = reTypePasswordEditText.getText().toString();
        String emailConfirmationCode = emailCodeEditText.getText().toString();

        if (TextUtils.isEmpty(emailConfirmationCode)) {
            Utils.setErrorToEditText(emailCodeEditText, getString(R.string.missing_value_error));
            return false;
        }

        if (emailConfirmationCode.length() != 4) {
            Utils.setErrorToEditText(emailCodeEditText,
                    getString(R.string.email_code_length_error));
            return false;
        }

        if (TextUtils.isEmpty(firstNameEditText.getText().toString())) {
            Utils.setErrorToEditText(firstNameEditText, getString(R.string.missing_value_error));
            return false;
        }

        if (firstNameEditText.getText().toString().length() < 3) {
            Utils.setErrorToEditText(firstNameEditText,
                    getString(R.string.min_length_3_chars_error));
            return false;
        }

        if (TextUtils.isEmpty(lastNameEditText.getText().toString())) {
            Utils.setErrorToEditText(lastNameEditText, getString(R.string.missing_value_error));
            return false;
        }

        if (lastNameEditText.getText().toString().length() < 3) {
            Utils.setErrorToEditText(lastNameEditText,
                    getString(R.string.min_length_3_chars_error));
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            Utils.setErrorToEditText(passwordEditText, getString(R.string.missing_value_error));
            return false;
        }

        if (password.length() < 6) {
            Utils.setErrorToEditText(passwordEditText,
                    getString(R.string.min_length_6_chars_error));
            return false;
        }

        if (TextUtils.isEmpty(reType)) {
            Utils.setErrorToEditText(reTypePasswordEditText,
                    getString(R.string.missing_value_error));
            return false;
        }

        if (!TextUtils.equals(password, reType)) {
            Utils.setErrorToEditText(reTypePasswordEditText,
                    getString(R.string.password_dont_match_error));
            return false;
        }
        return true;
    }

    /**
     * Arguments win when present, read under the keys email and code. Otherwise a
     * ViewPagerActivity host supplies whichever of email and code it holds, and only non-null
     * values are applied.
     */
    private void obtainArguments() {
        Bundle argument = getArguments();
        if (argument != null) {
            emailAddress = argument.getString("email");
            String confirmationCode = argument.getString("code");
            emailCodeEditText.setText(confirmationCode);
        } else if (getActivity() instanceof ViewPagerActivity) {
            if (((ViewPagerActivity) getActivity()).getEmail() != null) {
                emailAddress = ((ViewPagerActivity) getActivity()).getEmail();
            }

            if (((ViewPagerActivity) getActivity()).getCode() != null) {
                String confirmationCode = ((ViewPagerActivity) getActivity()).getCode();
                emailCodeEditText.setText(confirmationCode);
            }
        }
    }

    private void getEmailAddressFromSharedPref() {
        // A missing email yields an empty string, replacing any address obtained earlier.
        emailAddress = getActivity().getSharedPreferences(
                getActivity().getApplication().getPackageName(), Context.MODE_PRIVATE)
                .getString("email", "");
    }

    /**
     * Every text field is trimmed; the avatar Uri and emailAddress are taken from the fields as
     * they stand.
     */
    private SignUpCredentials obtainCredentials() {
        String confirmationCode = emailCodeEditText.getText().toString().trim();
        String firstName = firstNameEditText.getText().toString().trim();
        String lastName = lastNameEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        String repeatPassword = reTypePasswordEditText.getText().toString().trim();

        return new SignUpCredentials(
                avatarImage,
                emailAddress,
                confirmationCode,
                firstName,
                lastName,
                password,
                repeatPassword);
    }

    @OnClick(R.id.add_picture_button_image_view)
    void onPlusImageClick() {
        onUpdatePhotoEvent();
        // Opening the picker also hides any error banner.
        configureErrorView(View.GONE, "");
    }

    @OnClick(R.id.profile_image_place_holder_image_view)
    void onProfileImageClick() {
        onUpdatePhotoEvent();
        configureErrorView(View.GONE, "");
    }

    private void onUpdatePhotoEvent() {
        // the delete option is only offered once an avatar has been picked
        int itemsToDisplay = (avatarImage == null) ? 2 : 4;
        // The dialog reports its button taps back through onButtonClick.
        new MediaPickerDialog(getActivity(), itemsToDisplay, this).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TalnoTecLogger.d(TAG, "OnDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes leave the current avatar untouched.
        if (requestCode == PICKER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri imageUri = MediaPickerRequest.getResult(data);
            setPickerResult(imageUri);
        }
    }

    private void setPickerResult(Uri imageUri) {
        avatarImage = imageUri;
        avatarProfilePicture.setImageURI(imageUri);
    }

    /**
     * The text and the icon always share one visibility; callers pass GONE with an empty message
     * to clear them.
     */
    private void configureErrorView(int status, String errorMessage) {
        errorTextView.setText(errorMessage);
        errorTextView.setVisibility(status);
        errorImageView.setVisibility(status);
    }

    @Override
    public void onError(String error) {
        configureErrorView(View.VISIBLE, error);
    }

    @Override
    public void showLoading() {
        // Relies on the helper created at the register tap; the dialog takes the theme's primary
        // colour.
        mProgressDialogHelper.startSimpleDialog(
                Utils.themeAttributeToColor(R.attr.colorPrimary, getContext()));
    }

    @Override
    public void hideLoading() {
        mProgressDialogHelper.cancelDialog();
    }

    @Override
    public void onSignUpCompleted(SignUpResponseModel mSignUpResponseModel) {
        // Re-applies any stored confirmation code before moving on.
        setConfirmationCode();
        AccountCredentials.INSTANCE.persistUserHash(getActivity(),
                mSignUpResponseModel.mUserHash);

        // Authorisation is only started here. The screen slides on without waiting, and the result
        // arrives later through onAuthenticationCompleted or onError.
        mUserDetailsPresenter.authorise();

        slidingManager.slideToNextScreen();
    }

    @Override
    public void onAuthenticationCompleted(AuthorizationResponse response) {
        // User details are persisted before the splash screen opens.
        PersistedPreferences.getInstance().persistUserDetails(getActivity(), response);
        registerManager.openSplashScreen();
    }

    @Override
    public void onButtonClick(int btnID) {
        // Only button ids 0 and 2 start a picker, with media types 3 and 2 respectively; any other
        // id does nothing.
        switch (btnID) {
            case 0: {
                startPicker(3);
                break;
            }
            case 2: {
                startPicker(2);
                break;
            }
        }
    }

    private void startPicker(int mediaType) {
        // The result comes back to onActivityResult under PICKER_REQUEST_CODE.
        MediaPickerRequest pickerRequest = new MediaPickerRequest(mediaType);
        pickerRequest.start(this, PICKER_REQUEST_CODE);
    }

    private void setEmailCodeEditTextOnTextChangedListener() {
        emailCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //not using
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //not using
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit of the code field hides the error banner.
                configureErrorView(View.GONE, "");
            }
        });
    }
}
