/*
 * Connects the new-password page to its provider. Each request shows the loading state first, and
 * each result or error hides it before reaching the view. The provider is built with this
 * presenter and answers through its on methods. The page calls setNewPassword first, then login
 * once the change succeeds.
 */
package com.talnotec.app.authentication.ui.resetpassword.setNewPass;

import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;
import com.talnotec.app.data.models.response.authentication.PasswordResetSetResponse;

class SetPassPresenterImpl implements SetPassPresenter {

    private SetPassView mSetPassView;
    private SetPassProvider mSetPassProvider;

    SetPassPresenterImpl(SetPassView setPassView) {
        mSetPassView = setPassView;
        mSetPassProvider = new SetPassProviderImpl(this);
    }

    @Override
    public void setNewPassword(String confirmationCode, String password, String emailAddress, String apiKey) {
        mSetPassView.showLoading();
        mSetPassProvider.setNewPassword(confirmationCode, password, emailAddress, apiKey);
    }

    @Override
    public void login() {
        mSetPassView.showLoading();
        // Shows loading again, because the change-password result has already hidden it.
        mSetPassProvider.login();
    }

    @Override
    public void onChangePasswordCompleted(PasswordResetSetResponse response) {
        mSetPassView.hideLoading();
        mSetPassView.onChangePasswordCompleted(response);
    }

    @Override
    public void onAuthenticationCompleted(AuthorizationResponse response) {
        mSetPassView.hideLoading();
        mSetPassView.onAuthenticationCompleted(response);
    }

    @Override
    public void onError(String error) {
        mSetPassView.hideLoading();
        mSetPassView.onError(error);
    }

    @Override
    public void unSubscribe() {
        // Passes the page's teardown on so the provider can end its requests.
        mSetPassProvider.unSubscribe();
    }
}
