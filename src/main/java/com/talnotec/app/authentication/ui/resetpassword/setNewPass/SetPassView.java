/*
 * Callbacks the new-password presenter makes on its page: showLoading at the start of each
 * request, and hideLoading before each result or error method.
 */
package com.talnotec.app.authentication.ui.resetpassword.setNewPass;

import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;
import com.talnotec.app.data.models.response.authentication.PasswordResetSetResponse;

interface SetPassView {

    void onChangePasswordCompleted(PasswordResetSetResponse response);

    void onAuthenticationCompleted(AuthorizationResponse response);

    void onError(String error);

    void showLoading();

    void hideLoading();
}
