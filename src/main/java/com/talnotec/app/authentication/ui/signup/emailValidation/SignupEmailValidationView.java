/*
 * Callbacks that the email step's presenter uses to drive its screen: success, error, and the
 * loading indicator.
 */
package com.talnotec.app.authentication.ui.signup.emailValidation;

import com.talnotec.app.common.MvpView;

interface SignupEmailValidationView extends MvpView {

    void onSignUpCodeSent(String email);

    void onError(String error);

    void showLoading();

    void hideLoading();
}
