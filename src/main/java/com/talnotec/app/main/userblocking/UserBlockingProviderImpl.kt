/*
 * Sends block and unblock requests to the API and reports each outcome to the
 * UserBlockingPresenter given at construction. Each call runs its request on the IO scheduler and
 * delivers results on the Android main thread. Failures are logged and recorded, then passed to
 * the presenter's matching failure method. Every live request is held in one
 * CompositeSubscription, so unSubscribe cancels them together.
 */
package com.talnotec.app.main.userblocking

import com.talnotec.app.data.models.response.authentication.MessageResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.mentions.UserMentionsProviderImpl
import com.talnotec.app.network.ApiService
import com.talnotec.app.utility.Utils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class UserBlockingProviderImpl(private val userBlockingPresenter: UserBlockingPresenter) : UserBlockingProvider {
    private val TAG = UserMentionsProviderImpl::class.java.simpleName

    private val mApiService: ApiService

    /**
     * Holds every request subscription started here, so that unSubscribe can cancel any pending
     * block or unblock call at once.
     */
    private val mCompositeSubscription = CompositeSubscription()

    /**
     * Shared error side effect for both requests. It only logs and reports to Crashlytics; the
     * subscriber's onError still informs the presenter.
     */
    private val mThrowableAction1 = Action1<Throwable> { throwable ->
        TalnoTecLogger.d(TAG, throwable.message)
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    init {
        mApiService = ApiService.Factory.create()
    }

    override fun blockUser(userId: String) {
        // doOnError sits after observeOn, so the logging runs on the main thread just before the
        // observer's onError.
        val subscribe = mApiService.blockUser(userId)!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(mThrowableAction1)
                .subscribe(object : Observer<MessageResponse> {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "user with ID=$userId blocked")
                    }

                    override fun onError(e: Throwable) {
                        userBlockingPresenter.onFailedToBlockUser(userId, Utils.errorMessage(e))
                    }

                    // Success is reported from onNext rather than onCompleted, so the presenter
                    // hears once per emitted response, and not at all if the stream completes
                    // empty.
                    override fun onNext(response: MessageResponse) {
                        userBlockingPresenter.onUserSuccessfullyBlocked(userId)
                    }
                })
        mCompositeSubscription.add(subscribe)
    }

    override fun unblockUser(userId: String) {
        val subscribe = mApiService.unblockUser(userId)!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(mThrowableAction1)
                .subscribe(object : Observer<MessageResponse> {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "user with ID=$userId unblocked")
                    }

                    override fun onError(e: Throwable) {
                        userBlockingPresenter.onFailedToUnblockUser(userId, Utils.errorMessage(e))
                    }

                    override fun onNext(response: MessageResponse) {
                        userBlockingPresenter.onUserSuccessfullyUnblocked(userId)
                    }
                })
        mCompositeSubscription.add(subscribe)
    }

    // OnRxPresenterListener
    override fun unSubscribe() {
        // clear unsubscribes every held request but keeps the composite usable, so later block or
        // unblock calls still work.
        mCompositeSubscription.clear()
    }
}
