/*
 * Presenter contract for the email login page. emailLogin and authorise start requests, and the
 * two onAuthorise methods receive the authorisation outcome to pass on to the view.
 */
package com.talnotec.app.authentication.ui.login;

import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;
import com.talnotec.app.network.OnRxPresenterListener;

public interface EmailFragmentPresenter extends OnRxPresenterListener {

    void emailLogin(String email, String passwordHash, String platform, String apiKey);

    void authorise();

    void onAuthoriseCompleted(AuthorizationResponse response);

    void onAuthoriseError(String error);
}
