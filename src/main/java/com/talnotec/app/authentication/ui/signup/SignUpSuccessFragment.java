/*
 * Shows the fixed screen that follows a successful sign-up. It only inflates its layout and keeps
 * no state, arguments or listeners.
 */
package com.talnotec.app.authentication.ui.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talnotec.app.R;

public class SignUpSuccessFragment extends Fragment {

    public static SignUpSuccessFragment newInstance() {
        return new SignUpSuccessFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_sign_up_success, container, false);
    }
}
