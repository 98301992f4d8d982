/*
 * Screen-side callbacks of the email login page. The presenter calls showLoading when a request
 * starts and hideLoading before each result or error method.
 */
package com.talnotec.app.authentication.ui.login;

import com.talnotec.app.data.models.response.authentication.AuthenticationResponseContent;
import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;

interface EmailFragmentView {

    void onEmailLoginCompleted(AuthenticationResponseContent response);

    void onEmailLoginError(String error);

    void onAuthoriseCompleted(AuthorizationResponse response);

    void onAuthoriseError(String error);

    void showLoading();

    void hideLoading();
}
