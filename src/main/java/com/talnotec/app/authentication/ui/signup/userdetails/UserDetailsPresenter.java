/*
 * Contract between the sign-up view and its presenter. The view starts sign-up, with or without a
 * profile photo, and authorisation. The provider's outcomes come back through the completion and
 * error callbacks, and unSubscribe is inherited from OnRxPresenterListener.
 */
package com.talnotec.app.authentication.ui.signup.userdetails;

import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;
import com.talnotec.app.network.OnRxPresenterListener;

import java.io.File;

public interface UserDetailsPresenter extends OnRxPresenterListener {

    void signUp(File profilePhoto,
            String apiKey,
            String emailAddress,
            String confirmationCode,
            String firstName,
            String lastName,
            String password);

    void signUpWithoutAvatar(String apiKey,
            String emailAddress,
            String confirmationCode,
            String firstName,
            String lastName,
            String password);

    void authorise();

    void onSignUpCompleted(SignUpResponseModel signUpResponseModel);

    void onAuthenticationCompleted(AuthorizationResponse authorizationResponse);

    void onError(String message);
}
