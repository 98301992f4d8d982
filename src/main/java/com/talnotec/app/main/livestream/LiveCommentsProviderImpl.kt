/*
 * Posts a live comment to the API on an IO thread and reports the outcome to the presenter on the
 * main thread. Each postLiveComment call creates its own Rx subscription and adds it to a shared
 * CompositeSubscription. unSubscribe empties that set, dropping any request still in flight so no
 * callback reaches the presenter afterwards. Failures are logged and sent to Crashlytics before
 * the presenter receives a readable message.
 */
package com.talnotec.app.main.livestream

import com.talnotec.app.data.models.response.live.LiveCommentResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.network.ApiService
import com.talnotec.app.utility.Utils
import com.google.firebase.crashlytics.FirebaseCrashlytics

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class LiveCommentsProviderImpl constructor(private val commentsPresenter: LiveCommentPresenter) : LiveCommentProvider {
    private val TAG = LiveCommentsProviderImpl::class.java.simpleName
    private val mApiService: ApiService = ApiService.Factory.create()

    private val mCompositeSubscription = CompositeSubscription()

    /**
     * Runs through doOnError ahead of the observer's onError, so each failure is logged and
     * recorded, then still passed to the presenter.
     */
    private val mThrowableAction1: Action1<Throwable> = Action1<Throwable> {
        TalnoTecLogger.d(TAG, it.message)
        FirebaseCrashlytics.getInstance().recordException(it)
    }

    override fun postLiveComment(
            message: String,
            mentionedUsersIds: List<String>,
            giftId: Int?
    ) {
        val ids = mentionedUsersIds.toTypedArray()
        val subscription = mApiService.setLiveComment(message, ids, giftId)
                .subscribeOn(Schedulers.io())
                .doOnError(mThrowableAction1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<LiveCommentResponse> {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "postLiveComment onCompleted")
                    }

                    override fun onError(e: Throwable) {
                        val errorMessage = Utils.errorMessage(e)
                        commentsPresenter.onLiveCommentPostingSentError(errorMessage)
                    }

                    override fun onNext(liveCommentResponse: LiveCommentResponse) {
                        commentsPresenter.onLiveCommentPosted(liveCommentResponse.isSuccess)
                    }
                })
        mCompositeSubscription.add(subscription)
    }

    override fun unSubscribe() {
        // clear, unlike unsubscribe, leaves the composite usable, so postLiveComment keeps working
        // after this call.
        mCompositeSubscription.clear()
    }
}
