/*
 * Handles the network side of setting a new password: the password change itself and a follow-up
 * authorisation request. Both calls run on the IO scheduler, report to the presenter on the main
 * thread, and are kept in one composite so that unSubscribe cancels either.
 */
package com.talnotec.app.authentication.ui.resetpassword.setNewPass

import com.talnotec.app.data.models.response.authentication.AuthorizationResponse
import com.talnotec.app.data.models.response.authentication.PasswordResetSetResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.network.ApiService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class SetPassProviderImpl(private val mSetPassPresenter: SetPassPresenter) : SetPassProvider {

    private val TAG = SetPassProviderImpl::class.java.simpleName

    private val mApiService: ApiService = ApiService.Factory.create()

    private val mCompositeSubscription: CompositeSubscription =
        CompositeSubscription()

    /**
     * Despite its name, this sends only the authorisation request and reports success through
     * onAuthenticationCompleted.
     */
    override fun login() {
        val mSubscription: Subscription = mApiService.requestAuthorisation()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<AuthorizationResponse> {
                // It shares presenter.onError with the password change, so the presenter cannot
                // tell from the callback which request failed.
                override fun onError(e: Throwable) {
                    TalnoTecLogger.d(TAG, e.message)
                    FirebaseCrashlytics.getInstance().recordException(e)
                    mSetPassPresenter.onError(e.message)
                }

                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "login onCompleted")
                }

                override fun onNext(authorizationResponse: AuthorizationResponse) {
                    mSetPassPresenter.onAuthenticationCompleted(authorizationResponse)
                }

            })
        mCompositeSubscription.add(mSubscription)
    }

    override fun setNewPassword(
        confirmationCode: String,
        password: String,
        emailAddress: String,
        apiKey: String
    ) {

        // The arguments are passed as password, confirmationCode, emailAddress, apiKey, which
        // differs from the order of this method's parameters.
        val mSubscription: Subscription = mApiService.performChangePasswordRequest(
            password,
            confirmationCode,
            emailAddress,
            apiKey
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<PasswordResetSetResponse> {

                override fun onError(e: Throwable) {
                    TalnoTecLogger.d(TAG, e.message)
                    FirebaseCrashlytics.getInstance().recordException(e)
                    mSetPassPresenter.onError(e.message)
                }

                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "setNewPass onCompleted")
                }

                override fun onNext(passwordResetSetResponse: PasswordResetSetResponse) {
                    // Receives the server's response object unchanged. Any decision to call login
                    // afterwards is left to the presenter.
                    mSetPassPresenter.onChangePasswordCompleted(passwordResetSetResponse)
                }

            })
        mCompositeSubscription.add(mSubscription)
    }

    /**
     * Cancels both kinds of pending request together, and the provider can still start new ones
     * afterwards.
     */
    override fun unSubscribe() {
        mCompositeSubscription.clear()
    }

}
