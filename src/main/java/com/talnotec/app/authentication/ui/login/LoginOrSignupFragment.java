/*
 * Landing page that lets the user choose between logging in and signing up. Each button rebuilds
 * the pager through the host's SlidingManager: it removes the other flow's pages, adds its own,
 * and then slides forward onto the first new page.
 */
package com.talnotec.app.authentication.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnotec.app.R;
import com.talnotec.app.authentication.managers.SlidingManager;
import com.talnotec.app.authentication.ui.pager.ViewPagerActivity;

public class LoginOrSignupFragment extends Fragment {

    private SlidingManager slidingManager;

    public static LoginOrSignupFragment newInstance() {
        return new LoginOrSignupFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement SlidingManager; any other host throws ClassCastException here.
        slidingManager = (SlidingManager) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_or_signup, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.log_in_button) public void onLogInClick() {
        // The sign-up pages are dropped before the email login page is added, so the next slide
        // lands on login.
        slidingManager.removeSignUpFragments();
        slidingManager.addLoginWithEmailFragment();
        slidingManager.slideToNextScreen();
    }

    @OnClick(R.id.sign_up_button) public void onSignUpClick() {
        slidingManager.removeLoginFragment();
        // The host must be a ViewPagerActivity. Its invitation-code status picks either the
        // invitation-code page set or the set for all users.
        if (((ViewPagerActivity) getActivity()).invitationCodeStatus == ViewPagerActivity.InvitationCodeStatus.invitationCodeAvailable)
            slidingManager.addSignUpFragmentsForInvitationCode();
        else
            slidingManager.addSignUpFragmentsAllUsers();
        slidingManager.slideToNextScreen();
    }
}
