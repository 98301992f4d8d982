/*
 * Sends the sign-up code request through ApiService and reports the outcome to a
 * ProviderResponse.ActionCallback. The request is subscribed on the io scheduler and observed on
 * the Android main thread, so each callback runs on the UI thread. Every subscription is added to
 * one CompositeSubscription, which unSubscribe clears. Errors are logged, recorded to Crashlytics
 * and passed on; a missing network is passed on without being recorded.
 */
package com.talnotec.app.authentication.ui.signup.emailValidation;

import com.talnotec.app.data.models.response.authentication.MessageResponse;
import com.talnotec.app.logs.TalnoTecLogger;
import com.talnotec.app.main.common.ProviderResponse;
import com.talnotec.app.network.ApiService;
import com.talnotec.app.network.CustomObserver;
import com.talnotec.app.network.OnRxPresenterListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

class SignupEmailValidationProvider implements OnRxPresenterListener {
    private static final String TAG = SignupEmailValidationProvider.class.getSimpleName();

    private ApiService mApiService = ApiService.Factory.INSTANCE.create(false);
    /**
     * Calling clear, unlike unsubscribe, leaves the CompositeSubscription usable, so the provider
     * can still send requests after unSubscribe.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    void requestSignUpCode(String email, String apiKey, final ProviderResponse.ActionCallback<MessageResponse> callback) {
        Subscription subscription = mApiService.requestSignUpCode(email, apiKey)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new CustomObserver<MessageResponse>() {
                    @Override
                    public void onCompleted() {
                        // Completion only writes a log line, because the callback already got its
                        // result in onNext.
                        TalnoTecLogger.d(TAG, "requestSignUpCode onCompleted");
                    }

                    @Override
                    public void onNoNetworkConnection() {
                        callback.onNoNetwork();
                    }

                    @Override
                    public void onCustomError(Throwable e) {
                        TalnoTecLogger.d(TAG, e.getMessage());
                        FirebaseCrashlytics.getInstance().recordException(e);
                        callback.onError(e);
                    }

                    @Override
                    public void onNext(MessageResponse response) {
                        callback.onResult(response);
                    }
                });
        // Adding the subscription to the composite lets unSubscribe cancel a pending request whose
        // reply would otherwise still reach the callback.
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void unSubscribe() {
        mCompositeSubscription.clear();
    }
}
