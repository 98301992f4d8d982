/*
 * Presenter contract for the new-password page. setNewPassword and login start requests, and the
 * three on methods carry results back from the provider to pass on to the view.
 */
package com.talnotec.app.authentication.ui.resetpassword.setNewPass;

import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;
import com.talnotec.app.data.models.response.authentication.PasswordResetSetResponse;
import com.talnotec.app.network.OnRxPresenterListener;

public interface SetPassPresenter extends OnRxPresenterListener {

    void setNewPassword(String confirmationCode, String password, String emailAddress, String apiKey);

    void login();

    void onChangePasswordCompleted(PasswordResetSetResponse response);

    void onAuthenticationCompleted(AuthorizationResponse response);

    void onError(String error);
}
