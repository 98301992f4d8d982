/*
 * Callbacks the presenter drives on the sign-up screen: loading indicator toggling, error display,
 * and the sign-up and authorisation results.
 */
package com.talnotec.app.authentication.ui.signup.userdetails;

import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;

public interface UserDetailsView {

    void hideLoading();

    void showLoading();

    void onError(String errorMessage);

    void onSignUpCompleted(SignUpResponseModel mSignUpResponseModel);

    void onAuthenticationCompleted(AuthorizationResponse accessTokenResponse);

}
