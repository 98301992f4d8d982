/*
 * Connects the email step's view to its provider. It shows loading, asks the provider for a
 * sign-up code, and turns each of the three callback outcomes into hideLoading followed by
 * onSignUpCodeSent or onError. The view is a plain field set by attachView and cleared by
 * detachView. Each callback checks that field for null first, so a reply that arrives after detach
 * is dropped.
 */
package com.talnotec.app.authentication.ui.signup.emailValidation;

import com.talnotec.app.R;
import com.talnotec.app.common.Presenter;
import com.talnotec.app.data.models.response.authentication.MessageResponse;
import com.talnotec.app.main.common.ProviderResponse;
import com.talnotec.app.network.OnRxPresenterListener;

class SignupEmailValidationPresenter implements Presenter<SignupEmailValidationView>, OnRxPresenterListener {

    private SignupEmailValidationProvider mProvider;
    private SignupEmailValidationView mView;

    SignupEmailValidationPresenter() {
        mProvider = new SignupEmailValidationProvider();
    }

    void requestSignUpCode(final String email, String apiKey) {
        // attachView must run before this call, because mView is used here without a null check.
        mView.showLoading();
        mProvider.requestSignUpCode(email, apiKey, new ProviderResponse.ActionCallback<MessageResponse>() {
            @Override
            public void onResult(MessageResponse result) {
                if (mView == null)
                    return;
                mView.hideLoading();
                // Reports the email that this call was made with, captured as a final parameter,
                // not any data from the response.
                mView.onSignUpCodeSent(email);
            }

            @Override
            public void onError(Throwable error) {
                if (mView == null)
                    return;
                mView.hideLoading();
                mView.onError(error.getMessage());
            }

            @Override
            public void onNoNetwork() {
                if (mView == null)
                    return;
                mView.hideLoading();
                // A missing network is reported through the same onError path, with a fixed
                // message read from the view's context.
                mView.onError(mView.getContext().getString(R.string.no_internet_connection_message));
            }
        });
    }

    @Override
    public void attachView(SignupEmailValidationView view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    @Override
    public void unSubscribe() {
        mProvider.unSubscribe();
    }
}
