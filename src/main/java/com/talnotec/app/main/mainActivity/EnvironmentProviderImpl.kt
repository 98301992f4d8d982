/*
 * Fetches the app environment for an API key and hands it to a caller's callback. Separately, it
 * reads whether in-app purchases are enabled from a boolean resource. The request runs on the IO
 * scheduler and its results are observed on the main thread, so callbacks can touch views
 * directly. Failures are logged and recorded in Crashlytics before the callback's onError runs.
 */
package com.talnotec.app.main.mainActivity

import android.content.Context
import com.talnotec.app.R
import com.talnotec.app.data.models.authentication.AppEnvironmentResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.network.ApiService
import com.talnotec.app.network.CustomObserver
import com.google.firebase.crashlytics.FirebaseCrashlytics
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class EnvironmentProviderImpl : EnvironmentProvider {

    private val TAG = EnvironmentProviderImpl::class.java.simpleName

    private val mApiService = ApiService.Factory.create()

    override fun getAppEnvironment(apiKey: String, callback: EnvironmentProviderResponse.Callback<AppEnvironmentResponse>) {
        mApiService
                .getAppEnvironment(apiKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CustomObserver<AppEnvironmentResponse>() {

                    // Completion only logs. The callback gets its result from onNext, so a stream
                    // that completes without emitting never calls onResult.
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "getAppEnvironment onCompleted")
                    }

                    // Logging and crash recording happen first, so the error is recorded even if
                    // the callback throws.
                    override fun onCustomError(e: Throwable) {
                        TalnoTecLogger.d(TAG, e.message)
                        FirebaseCrashlytics.getInstance().recordException(e)
                        callback.onError(e)
                    }

                    // Lost connectivity goes to onNoNetwork rather than onError, and is neither
                    // logged nor recorded.
                    override fun onNoNetworkConnection() {
                        callback.onNoNetwork()
                    }

                    override fun onNext(appEnvironmentResponse: AppEnvironmentResponse) {
                        callback.onResult(appEnvironmentResponse)
                    }
                })
    }

    override fun hasInAppEnabled(context: Context): Boolean {
        // Comes from a build resource, so the answer depends on the build's resource set, not on
        // the fetched environment.
        return context.resources.getBoolean(R.bool.has_inapp)
    }
}
