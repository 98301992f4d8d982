/*
 * Requests authorisation from the API on an IO thread and delivers the response or error to the
 * caller's callback on the main thread. Each request's subscription is kept in one shared
 * CompositeSubscription, so unSubscribe cancels every pending request at once.
 */
package com.talnotec.app.authentication.ui.splashscreen

import com.talnotec.app.data.models.response.authentication.AuthorizationResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.network.ApiService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class SplashProviderImpl : SplashProvider {

    private val TAG = SplashProviderImpl::class.java.simpleName

    private val mApiService = ApiService.Factory.create()

    private val mCompositeSubscription = CompositeSubscription()

    override fun authorise(callback: SplashProviderResponse.Callback<AuthorizationResponse>) {
        // subscribeOn runs the request on the IO scheduler, while observeOn moves every callback
        // below onto the main thread.
        val authorizationSubscription = mApiService
                .requestAuthorisation()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<AuthorizationResponse> {

                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "authorise onCompleted")
                    }

                    // Errors are logged, recorded in Crashlytics and then passed to the callback;
                    // onCompleted only logs and never calls the callback.
                    override fun onError(e: Throwable) {
                        TalnoTecLogger.d(TAG, e.message)
                        FirebaseCrashlytics.getInstance().recordException(e)
                        callback.onError(e)
                    }

                    override fun onNext(authorizationResponse: AuthorizationResponse) {
                        callback.onResult(authorizationResponse)
                    }
                })

        mCompositeSubscription.add(authorizationSubscription)
    }

    override fun unSubscribe() {
        // clear() unsubscribes and drops every stored subscription but leaves the composite
        // usable, so authorise still works after unSubscribe.
        mCompositeSubscription.clear()
    }
}
