/*
 * Screen that collects an invitation code, sends it through InvitationCodePresenter and reacts to
 * the result. A presenter is created and attached in init when the fragment attaches, and detached
 * in onDetach, so results that arrive after detaching are dropped by the presenter's null checks.
 * The sign-up mode passed to newInstance decides what the outcome does. In STANDARD mode success
 * slides the host pager forward and failures are shown inline. In any other mode both are
 * forwarded to the host activity through InvitationCodeStatus.
 */
package com.talnotec.app.authentication.ui.signup.invitationcode;

import android.app.Activity;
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

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnotec.app.TalnoTecApp;
import com.talnotec.app.R;
import com.talnotec.app.authentication.managers.SlidingManager;
import com.talnotec.app.authentication.ui.pager.ViewPagerActivity;
import com.talnotec.app.authentication.ui.signup.SignUpMode;
import com.talnotec.app.utility.Utils;

public class InvitationCodeFragment extends Fragment implements InvitationCodeView {

    /**
     * Bundle key for the SignUpMode argument; newInstance writes it and onCreateView reads it
     * back.
     */
    private static final String SIGNUP_MODE = "signupmode";
    @BindView(R.id.send_invitation_code_button)
    Button sendInvitationCodeButton;
    @BindView(R.id.invitation_code_input)
    EditText invitationCodeEditText;
    @BindView(R.id.error_text_view)
    TextView errorTextView;
    @BindView(R.id.error_icon_view)
    ImageView errorImageView;

    private SlidingManager slidingManager;
    private InvitationCodePresenter invitationCodePresenter;
    private InvitationCodeStatus invitationCodeStatus;

    private SignUpMode signupMode;

    /**
     * Use this factory rather than the constructor, because onCreateView reads the mode from the
     * arguments and would fail without them.
     */
    public static InvitationCodeFragment newInstance(SignUpMode signUpMode){
        InvitationCodeFragment invitationCodeFragment = new InvitationCodeFragment();
        Bundle args = new Bundle();
        args.putSerializable(SIGNUP_MODE,signUpMode);
        invitationCodeFragment.setArguments(args);
        return invitationCodeFragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invitation_code, container, false);
        ButterKnife.bind(this, view);
        Utils.setupUI(view, getActivity());
        // A null result here would make every mode check below take the non-STANDARD branch.
        signupMode = (SignUpMode) getArguments().getSerializable(SIGNUP_MODE);
        setInvitationCodeEditTextOnTextChangedListener();
        // The host must be a ViewPagerActivity, or this cast throws; in STANDARD mode it moves the
        // pager after a valid code.
        slidingManager = (ViewPagerActivity)getActivity() ;
        return view;
    }

    /**
     * Both attach overrides call init, so the presenter and host callback are set whichever
     * overload the framework invokes.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        init();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        init();
    }

    /**
     * Clearing the view reference keeps pending network callbacks from touching this fragment
     * after it leaves its activity.
     */
    @Override
    public void onDetach() {
        if(invitationCodePresenter != null){
            invitationCodePresenter.detachView();
        }
        super.onDetach();
    }

    private void init(){
        // The host activity must implement InvitationCodeStatus; non-STANDARD results are
        // delivered to it.
        invitationCodeStatus = (InvitationCodeStatus) getActivity();
        invitationCodePresenter = new InvitationCodePresenter();
        invitationCodePresenter.attachView(this);
    }



    @OnClick(R.id.send_invitation_code_button)
    public void onSendButtonClicked() {
        // Empty input shows a field error and sends no request.
        if(TextUtils.isEmpty(invitationCodeEditText.getText().toString())){
            Utils.setErrorToEditText(invitationCodeEditText,getString(R.string.missing_value_error));
        }else{
            String invitationCode = invitationCodeEditText.getText().toString();
            invitationCodePresenter.checkInvitationCodeValid(invitationCode);
            // The button stays disabled until the invalid or failure callbacks re-enable it; after
            // a valid code it stays disabled.
            sendInvitationCodeButton.setEnabled(false);
        }
    }
    @Override
    public void onInvitationCodeValid() {
        // The code still shown in the field is stored app-wide before moving on, so later sign-up
        // steps can read it.
        TalnoTecApp.setInvitationCode(invitationCodeEditText.getText().toString());
        if(signupMode == SignUpMode.STANDARD) {
            slidingManager.slideToNextScreen();
        }else{
            // inform the host activity
            invitationCodeStatus.onInvitationCodeValid();
        }
    }

    /**
     * Re-enables the button and shows the error views; the server message replaces the label text
     * only when it is non-empty, otherwise the layout's text stays.
     */
    @Override
    public void onInvitationCodeInvalid(String message) {
        sendInvitationCodeButton.setEnabled(true);
        errorTextView.setVisibility(View.VISIBLE);
        errorImageView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(message)) {
            errorTextView.setText(message);
        }
    }

    /**
     * In STANDARD mode only the error views are shown, with whatever text the label already has;
     * the throwable is passed on only to the host.
     */
    @Override
    public void onFailedToValidateInvitationCode(Throwable e) {
        sendInvitationCodeButton.setEnabled(true);
        if(signupMode == SignUpMode.STANDARD){
            errorTextView.setVisibility(View.VISIBLE);
            errorImageView.setVisibility(View.VISIBLE);
        }else{
            // inform the host activity
            invitationCodeStatus.onFailedToValidateCode(e);

        }
    }

    /**
     * Returns the host activity as the context, which is null while the fragment is detached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    private void setInvitationCodeEditTextOnTextChangedListener() {
        invitationCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the error views, so an error from the last attempt disappears as
                // soon as the user types.
                errorTextView.setVisibility(View.GONE);
                errorImageView.setVisibility(View.GONE);
            }
        });

    }
}
