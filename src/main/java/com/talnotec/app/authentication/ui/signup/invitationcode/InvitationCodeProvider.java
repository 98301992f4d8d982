/*
 * Runs two backend calls on an IO thread and reports their results on the Android main thread.
 * checkInvitationCode asks whether a code is valid and answers through InvitationCodeStatus;
 * getAppEnvironment asks whether invitation codes are in use and answers through
 * InvitationCodeAvailability. Every request carries SIGN_HASH, and every subscription goes into
 * one CompositeSubscription so unSubscribe can cancel all pending work.
 */
package com.talnotec.app.authentication.ui.signup.invitationcode;

import com.talnotec.app.data.models.authentication.AppEnvironmentResponse;
import com.talnotec.app.data.models.authentication.InvitationCodeResponse;
import com.talnotec.app.logs.TalnoTecLogger;
import com.talnotec.app.network.ApiService;
import com.talnotec.app.network.OnRxPresenterListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class InvitationCodeProvider implements OnRxPresenterListener{
    private ApiService mApiService;
    private static final String TAG = InvitationCodeProvider.class.getSimpleName();
    // hash sent with each request to identify the app to the backend
    private static final String SIGN_HASH = "YOUR_SIGN_HASH";
    /**
     * Collects every request's subscription; unSubscribe cancels them all together.
     */
    private CompositeSubscription mCompositeSubscription;


    public InvitationCodeProvider() {
        this.mApiService = ApiService.Factory.INSTANCE.create(false);
        mCompositeSubscription = new CompositeSubscription();
    }

    public void checkInvitationCode(String invitationCode, final InvitationCodeStatus invitationCodeStatus) {
        // subscribeOn moves the call to the IO scheduler and observeOn delivers onNext and onError
        // on the main thread, so callbacks can touch views directly.
        Subscription subscription = mApiService.checkInvitationCode(invitationCode,  SIGN_HASH)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<InvitationCodeResponse>() {
                    @Override
                    public void onCompleted() {
                        TalnoTecLogger.d(TAG, "check invitation code  onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        TalnoTecLogger.d(TAG, e.getMessage());
                        FirebaseCrashlytics.getInstance().recordException(e);
                        invitationCodeStatus.onFailedToValidateCode(e);
                    }

                    @Override
                    public void onNext(InvitationCodeResponse invitationCodeResponse) {
                        TalnoTecLogger.d(TAG, "check invitation code " + invitationCodeResponse.getMessage());
                        // The server's valid flag picks the branch; on a rejection its message is
                        // passed on for display.
                        if (invitationCodeResponse.isValid()) {
                            invitationCodeStatus.onInvitationCodeValid();
                        } else {
                            invitationCodeStatus.onInvitationCodeInvalid(invitationCodeResponse.getMessage());
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    public void getAppEnvironment(final InvitationCodeAvailability invitationCodeAvailability) {
        Subscription subscription = mApiService.getAppEnvironment(SIGN_HASH)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<AppEnvironmentResponse>() {
                    @Override
                    public void onCompleted() {
                        TalnoTecLogger.d(TAG, "check invitation code  onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        TalnoTecLogger.d(TAG, e.getMessage());
                        FirebaseCrashlytics.getInstance().recordException(e);
                        invitationCodeAvailability.onFailedToFetchInvitationCodeStatus();
                    }

                    @Override
                    public void onNext(AppEnvironmentResponse appEnvironmentResponse) {
                      // A true flag means sign-up needs a code; false means sign-up is open to
                      // all.
                      if(appEnvironmentResponse.getData().isInvitationCodeAvailable()){
                          invitationCodeAvailability.onInvitationCodeAvailable();
                      }else {
                          invitationCodeAvailability.onSignUpModeAll();
                      }
                    }
                });
        mCompositeSubscription.add(subscription);
    }
    @Override
    public void unSubscribe() {
        // clear unsubscribes and removes every held subscription but leaves the composite usable,
        // so later requests can still be added.
        mCompositeSubscription.clear();
    }
}
