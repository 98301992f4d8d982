/*
 * Registers and unregisters this device's push token with the backend and keeps a persisted flag
 * saying whether registration succeeded. sendToken sets the flag to true before the request and
 * resets it to false only if the request errors, so the flag reads true while the call is in
 * flight. unregister clears the flag right after starting its request, whatever the outcome. Both
 * calls run on the IO thread, and their subscriptions are gathered so unSubscribe can cancel any
 * that are pending.
 */
package com.talnotec.app.main.livestream

import android.content.Context
import com.talnotec.app.data.models.response.main.RegisterDeviceResponse
import com.talnotec.app.fcm.FirebaseProvider
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.network.ApiService
import com.talnotec.app.sharedpreferences.PersistedPreferences
import com.google.firebase.crashlytics.FirebaseCrashlytics
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class FirebaseProviderImpl: FirebaseProvider {

    private val TAG = FirebaseProviderImpl::class.java.simpleName
    private val mApiService: ApiService = ApiService.Factory.create()
    private val mCompositeSubscription: CompositeSubscription = CompositeSubscription()

    override fun sendToken(token: String, network:String, context: Context) {

        // The flag is set optimistically here; only onError below turns it back off.
        PersistedPreferences.getInstance().setDeviceRegisteredSuccessfully(context, true)
        val subscribe = mApiService.sendRegistrationToServer(token, network)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<RegisterDeviceResponse> {
                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "sendToken onCompleted")
                }

                override fun onError(e: Throwable) {

                    // Reverting the flag means a later check sees the device as unregistered and
                    // can try again.
                    PersistedPreferences.getInstance().setDeviceRegisteredSuccessfully(context, false)
                    TalnoTecLogger.d(TAG, e.message)
                    FirebaseCrashlytics.getInstance().recordException(e)
                }

                // The response is ignored, so a completed request simply leaves the flag true.
                override fun onNext(unregisterResponse: RegisterDeviceResponse) {
                }
            })

        mCompositeSubscription.add(subscribe)
    }

    override fun unregister(token: String, context: Context) {

        val subscribe = mApiService.requestDeviceUnregistration(token = token)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<RegisterDeviceResponse> {
                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "unregister onCompleted")
                }

                // A failed unregistration is only logged; the flag is cleared below either way.
                override fun onError(e: Throwable) {
                    TalnoTecLogger.d(TAG, e.message)
                    FirebaseCrashlytics.getInstance().recordException(e)
                }

                override fun onNext(unregisterResponse: RegisterDeviceResponse) {
                }
            })

        mCompositeSubscription.add(subscribe)
        // This runs as soon as the request is started, not when it completes.
        PersistedPreferences.getInstance().setDeviceRegisteredSuccessfully(context, false)
    }

    override fun unSubscribe() {
        mCompositeSubscription.clear()
    }
}
