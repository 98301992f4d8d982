/*
 * Requests the environment from ApiService on an IO thread and delivers the result on the Android
 * main thread through an EnvironmentFetchResult callback. Each request's Subscription is added to
 * one CompositeSubscription. As a result, unSubscribe cancels every request still running in one
 * call.
 */
package com.talnotec.app.main.navigation

import com.talnotec.app.data.models.response.main.EnvironmentResponse
import com.talnotec.app.network.ApiService
import com.google.firebase.crashlytics.FirebaseCrashlytics

import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class NavigationDrawerProvider {

    private val compositeSubscription = CompositeSubscription()
    private val apiService = ApiService.Factory.create()

    fun getEnvironment(callback: EnvironmentFetchResult) {
        val subscription: Subscription = apiService.getEnvironment()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<EnvironmentResponse> {
                // The exception is recorded to Crashlytics before the callback sees it. Because
                // onCompleted is empty, callers only ever get onSuccess or onError.
                override fun onError(e: Throwable) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    callback.onError(e)
                }

                override fun onNext(environmentResponse: EnvironmentResponse) {
                    callback.onSuccess(environmentResponse)
                }

                override fun onCompleted() {
                }
            })

        // The subscription is tracked so that unSubscribe can cancel it even while it is still
        // running.
        compositeSubscription.add(subscription)
    }

    fun unSubscribe() {
        // clear() unsubscribes and empties the composite but leaves it usable, so getEnvironment
        // still works afterwards.
        compositeSubscription.clear()
    }

    interface EnvironmentFetchResult {
        fun onError(error: Throwable)
        fun onSuccess(response: EnvironmentResponse)
    }
}
