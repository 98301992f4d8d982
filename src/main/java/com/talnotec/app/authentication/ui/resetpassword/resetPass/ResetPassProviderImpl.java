/*
 * Issues the reset-code request through ApiService with RxJava, running it on the io scheduler and
 * delivering results on the Android main thread. Each subscription is held in a
 * CompositeSubscription so that unSubscribe can cancel all pending ones, and clear keeps the
 * composite usable for later requests. A successful response stores the email in UserDetails
 * before the presenter is notified.
 */
package com.talnotec.app.authentication.ui.resetpassword.resetPass;

import com.talnotec.app.data.models.response.main.RegisterDeviceResponse;
import com.talnotec.app.logs.TalnoTecLogger;
import com.talnotec.app.network.ApiService;
import com.talnotec.app.utility.UserDetails;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

class ResetPassProviderImpl implements ResetPassProvider {
	private final String						TAG					= ResetPassProviderImpl.class.getSimpleName();

	private ApiService mApiService							= ApiService.Factory.INSTANCE.create(false);
	private CompositeSubscription				mCompositeSubscription			= new CompositeSubscription();
	private ResetPassPresenter mResetPassPresenter;

	ResetPassProviderImpl(ResetPassPresenter resetPassPresenter) {
		mResetPassPresenter = resetPassPresenter;
	}

	@Override
	public void resetPassword(final String email, String deviceId) {
		// The arguments go in the order deviceId then email, the reverse of this method's
		// parameters.
		Subscription subscription = mApiService.requestResetPasswordCode(deviceId, email)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(new Observer<RegisterDeviceResponse>() {
					@Override
					public void onCompleted() {
						TalnoTecLogger.d(TAG, "resetPass onCompleted");
					}

					@Override
					public void onError(Throwable e) {
						TalnoTecLogger.d(TAG, e.getMessage());
						FirebaseCrashlytics.getInstance().recordException(e);
						// The message may be null, and the fragment replaces a null or empty one
						// with a generic error.
						mResetPassPresenter.onError(e.getMessage());
					}

					@Override
					public void onNext(RegisterDeviceResponse response) {
						// Stored so that the email field is prefilled the next time the fragment
						// resumes.
						UserDetails.getInstance().setUserEmail(email);
						mResetPassPresenter.onPasswordResetCompleted(response);
					}
				});

		mCompositeSubscription.add(subscription);
	}

	@Override
	public void unSubscribe() {
		mCompositeSubscription.clear();
	}
}
