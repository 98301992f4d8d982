/*
 * Relays between the sign-up view and a UserProviderImpl that it creates for itself. Each request
 * shows the loading indicator before delegating to the provider. Each outcome hides the indicator
 * before passing the result or message on to the view.
 */
package com.talnotec.app.authentication.ui.signup.userdetails;

import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;

import java.io.File;

public class UserPresenterImpl implements UserDetailsPresenter {

    private UserDetailsProvider mUserDetailsProvider;
    private UserDetailsView mUserDetailsView;

    /**
     * The provider receives this presenter, so its results come back through the callbacks below.
     */
    public UserPresenterImpl(UserDetailsView userDetailsView) {
        mUserDetailsView = userDetailsView;
        mUserDetailsProvider = new UserProviderImpl(this);
    }

    @Override
    public void signUp(File profilePhoto,
            String apiKey,
            String emailAddress,
            String confirmationCode,
            String firstName,
            String lastName,
            String password) {
        // Loading is shown before the call, so even a reply delivered synchronously calls
        // hideLoading after showLoading.
        mUserDetailsView.showLoading();
        mUserDetailsProvider.signUp(profilePhoto, apiKey, emailAddress, confirmationCode, firstName,
                lastName,
                password);
    }

    @Override
    public void signUpWithoutAvatar(String apiKey,
            String emailAddress,
            String confirmationCode,
            String firstName,
            String lastName,
            String password) {
        mUserDetailsView.showLoading();
        mUserDetailsProvider.signUpWithoutAvatar(apiKey, emailAddress, confirmationCode, firstName,
                lastName,
                password);
    }

    @Override
    public void authorise() {
        mUserDetailsView.showLoading();
        mUserDetailsProvider.authorise();
    }

    @Override
    public void onSignUpCompleted(SignUpResponseModel mSignUpResponseModel) {
        mUserDetailsView.hideLoading();
        mUserDetailsView.onSignUpCompleted(mSignUpResponseModel);
    }

    @Override
    public void onAuthenticationCompleted(AuthorizationResponse accessTokenResponse) {
        mUserDetailsView.hideLoading();
        mUserDetailsView.onAuthenticationCompleted(accessTokenResponse);
    }

    /**
     * An error from any request ends the loading state the same way a success does.
     */
    @Override
    public void onError(String errorMessage) {
        mUserDetailsView.hideLoading();
        mUserDetailsView.onError(errorMessage);
    }

    /**
     * Delegates entirely to the provider.
     */
    @Override
    public void unSubscribe() {
        mUserDetailsProvider.unSubscribe();
    }
}
