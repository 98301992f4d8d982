/*
 * Runs three live-stream API requests (initial stream, set viewer, unset viewer) with RxJava 1.
 * Each request does its network work on the io scheduler and hands its response or error to a
 * caller-supplied ActionCallback on the Android main thread. Every subscription is kept in one
 * CompositeSubscription, so unSubscribe cancels all pending requests at once. getInitStream uses a
 * plain Observer that also logs and reports failures to Crashlytics. The viewer calls use
 * CustomObserver and forward its onCustomError to the callback.
 */
package com.talnotec.app.main.livestream.user

import com.talnotec.app.data.models.response.live.AlreadyInitiatedStreamResponse
import com.talnotec.app.data.models.response.live.SetViewerSuccessResponse
import com.talnotec.app.data.models.response.live.UnsetViewerSuccessResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.common.ProviderResponse
import com.talnotec.app.network.ApiService
import com.talnotec.app.network.CustomObserver
import com.google.firebase.crashlytics.FirebaseCrashlytics
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class ExoPlayerProviderImpl : ExoPlayerProvider {
    private val TAG: String = ExoPlayerProviderImpl::class.java.simpleName
    /**
     * Holds every in-flight request so unSubscribe can cancel them together.
     */
    private val mCompositeSubscription: CompositeSubscription = CompositeSubscription()
    private val mApiService: ApiService

    init {
        // One ApiService is created per provider instance and shared by all three requests.
        mApiService = ApiService.Factory.create()
    }

    override fun getInitStream(callback: ProviderResponse.ActionCallback<AlreadyInitiatedStreamResponse>) {
        // subscribeOn puts the request on an io thread, and observeOn moves onNext and onError to
        // the main thread, so callbacks can safely touch views.
        val subscription = mApiService
            .getInitStream()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<AlreadyInitiatedStreamResponse> {
                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "getInitStream onCompleted")
                }

                // A failure is logged and recorded in Crashlytics before the caller is told, and
                // the callback then receives onError instead of onResult.
                override fun onError(e: Throwable) {
                    TalnoTecLogger.d(TAG, e.message)
                    FirebaseCrashlytics.getInstance()
                        .recordException(e)
                    callback.onError(e)
                }

                // Each emitted response is passed straight to the caller; onCompleted only writes
                // a log line.
                override fun onNext(response: AlreadyInitiatedStreamResponse) {
                    callback.onResult(response)
                }

            })
        mCompositeSubscription.add(subscription)
    }

    override fun setViewer(callback: ProviderResponse.ActionCallback<SetViewerSuccessResponse>) {
        val subscription = mApiService
            .setViewer()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : CustomObserver<SetViewerSuccessResponse>() {
                override fun onCompleted() {
                }

                // Errors reaching onCustomError are forwarded unchanged; completion is not
                // reported to the caller.
                override fun onCustomError(t: Throwable) {
                    callback.onError(t)
                }

                override fun onNext(response: SetViewerSuccessResponse) {
                    callback.onResult(response)
                }
            })
        mCompositeSubscription.add(subscription)
    }

    override fun unsetViewer(callback: ProviderResponse.ActionCallback<UnsetViewerSuccessResponse>) {
        val subscription = mApiService
            .unsetViewer()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : CustomObserver<UnsetViewerSuccessResponse>() {
                override fun onCompleted() {
                }

                override fun onCustomError(t: Throwable) {
                    callback.onError(t)
                }

                override fun onNext(response: UnsetViewerSuccessResponse) {
                    callback.onResult(response)
                }
            })
        mCompositeSubscription.add(subscription)
    }

    override fun unSubscribe() {
        // clear() unsubscribes every held request but, unlike unsubscribe(), leaves the composite
        // usable, so new requests can still be added and run afterwards.
        mCompositeSubscription.clear()
    }
}
