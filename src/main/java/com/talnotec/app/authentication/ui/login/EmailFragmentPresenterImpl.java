/*
 * Sits between the email login page and its data provider. It shows the loading state before each
 * request and hides it before passing any result or error to the view. Email login reports through
 * a one-off EmailLoginStatus callback. Authorisation reports back through this presenter's
 * onAuthorise methods, because the provider is built with a reference to it.
 */
package com.talnotec.app.authentication.ui.login;

import com.talnotec.app.R;
import com.talnotec.app.TalnoTecApp;
import com.talnotec.app.authentication.ui.signup.invitationcode.InvitationCodeProvider;
import com.talnotec.app.data.models.response.authentication.AuthenticationResponseContent;
import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;
import com.talnotec.app.main.dependencies.DaggerDataAccessComponent;

import javax.inject.Inject;

public class EmailFragmentPresenterImpl implements EmailFragmentPresenter {

    private EmailFragmentView mEmailFragmentView;
    private EmailFragmentProvider mEmailFragmentProvider;

    @Inject
    InvitationCodeProvider invitationCodeProvider;

    public EmailFragmentPresenterImpl(EmailFragmentView emailFragmentView) {
        this.mEmailFragmentView = emailFragmentView;
        this.mEmailFragmentProvider = new EmailFragmentProviderImpl(this);
        // Fills the injected invitation-code provider; a new DataAccessComponent is built for
        // every presenter.
        DaggerDataAccessComponent.builder().build().inject(this);
    }

    @Override
    public void emailLogin(String email, String passwordHash, String platform, String apiKey) {
        mEmailFragmentView.showLoading();
        mEmailFragmentProvider.emailLogin(email, passwordHash, platform, apiKey, new EmailLoginStatus() {
            @Override
            public void onNoNetworkConnection() {
                mEmailFragmentView.hideLoading();
                // A missing connection is shown as an ordinary login error, using the app's
                // no-internet message read from the application object.
                mEmailFragmentView.onEmailLoginError(TalnoTecApp.getInstance().getString(R.string.no_internet_connection_message));
            }

            @Override
            public void onFailedToLogin(String message) {
                mEmailFragmentView.hideLoading();
                mEmailFragmentView.onEmailLoginError(message);
            }

            @Override
            public void onEmailLoginSuccess(AuthenticationResponseContent response) {
                mEmailFragmentView.hideLoading();
                mEmailFragmentView.onEmailLoginCompleted(response);
            }
        });
    }

    @Override
    public void authorise() {
        mEmailFragmentView.showLoading();
        // No callback is passed here; the provider answers through onAuthoriseCompleted or
        // onAuthoriseError.
        mEmailFragmentProvider.authorise();
    }

    @Override
    public void onAuthoriseCompleted(AuthorizationResponse response) {
        mEmailFragmentView.hideLoading();
        mEmailFragmentView.onAuthoriseCompleted(response);
    }

    @Override
    public void onAuthoriseError(String error) {
        mEmailFragmentView.hideLoading();
        mEmailFragmentView.onAuthoriseError(error);
    }

    @Override
    public void unSubscribe() {
        // Forwards to the provider so it can end its pending subscriptions.
        mEmailFragmentProvider.unSubscribe();
    }
}
