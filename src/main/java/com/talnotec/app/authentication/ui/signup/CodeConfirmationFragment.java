package com.talnotec.app.authentication.ui.signup;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnotec.app.R;
import com.talnotec.app.authentication.managers.SlidingManager;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;

/**
 * Step of both the sign-up and the reset-password flows where the user enters the 4-digit
 * code the server e-mailed. The code is kept for the next step: the user details page reads it
 * from the preferences, the new password page from {@link UserDetails}.
 */
public class CodeConfirmationFragment extends Fragment {

    private static final int CODE_LENGTH = 4;

    @BindView(R.id.confirmation_code_edit_text)
    EditText confirmationCodeEditText;

    private SlidingManager slidingManager;

    public static CodeConfirmationFragment newInstance() {
        return new CodeConfirmationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_code_confirmation, container, false);
        ButterKnife.bind(this, view);
        Utils.setupUI(view, getActivity());
        slidingManager = (SlidingManager) getActivity();
        return view;
    }

    @OnClick(R.id.confirm_code_button)
    public void confirmCodeAction() {
        String code = confirmationCodeEditText.getText().toString().trim();

        if (TextUtils.isEmpty(code)) {
            Utils.setErrorToEditText(confirmationCodeEditText, getString(R.string.missing_value_error));
            return;
        }

        if (code.length() != CODE_LENGTH) {
            Utils.setErrorToEditText(confirmationCodeEditText, getString(R.string.email_code_length_error));
            return;
        }

        Utils.hideSoftInput(getActivity());
        UserDetails.getInstance().setConfirmationCode(code);
        getActivity().getSharedPreferences(getActivity().getApplication().getPackageName(), Context.MODE_PRIVATE)
                .edit()
                .putString("confirmationCode", code)
                .apply();
        // the details page is already built beside this one: it shows the code from now on
        EditText detailsCode = getActivity().findViewById(R.id.confirmation_code_view_from_sign_up);
        if (detailsCode != null) {
            detailsCode.setText(code);
        }
        slidingManager.slideToNextScreen();
    }
}
