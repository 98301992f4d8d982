/*
 * Searches users by username prefix and reports to a UserMentionsPresenter as a list, an
 * empty-result signal or an error. Only the latest lookup is tracked: each call cancels and
 * removes the previous subscription before starting a new one. unSubscribe cancels whatever is
 * pending.
 */
package com.talnotec.app.main.mentions

import com.talnotec.app.data.models.response.main.UserMentionsResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.network.ApiService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class UserMentionsProviderImpl(private val mentionsPresenter: UserMentionsPresenter) : UserMentionsProvider {

    private val TAG = UserMentionsProviderImpl::class.java.simpleName

    private val mApiService = ApiService.Factory.create()
    private val mCompositeSubscription = CompositeSubscription()
    private var mentionsResponseSubscription: Subscription? = null

    /**
     * Attached through doOnError ahead of the observer, so every failure is logged and recorded
     * before the presenter hears of it.
     */
    private val logToCrashlytics: Action1<Throwable> = Action1<Throwable> {
        TalnoTecLogger.d(TAG, it.message)
        FirebaseCrashlytics.getInstance().recordException(it)
    }

    override fun findUserMentions(usernamePrefix: String?) {
        // remove previous request
        if (mentionsResponseSubscription != null) {
            // CompositeSubscription.remove also unsubscribes, so a late response for an older
            // prefix never reaches the presenter.
            mCompositeSubscription.remove(mentionsResponseSubscription)
            mentionsResponseSubscription = null
        }
        // A null or blank prefix only cancels the previous lookup, and the presenter gets no
        // callback at all.
        if (usernamePrefix == null || usernamePrefix.isBlank())
            return

        mentionsResponseSubscription = mApiService.getUsers(usernamePrefix)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(logToCrashlytics)
                .subscribe(object : rx.Observer<UserMentionsResponse> {
                    override fun onError(error: Throwable) {
                        mentionsPresenter.onFailedToRetrieveMentions(error)
                    }

                    override fun onNext(response: UserMentionsResponse) {
                        val suggestions = response.data
                        // Null and empty data both go to onEmptyMentionsResult, so
                        // onMentionsResult always receives at least one user.
                        if (suggestions == null || suggestions.isEmpty()) {
                            mentionsPresenter.onEmptyMentionsResult()
                        } else {
                            // toMutableList hands the presenter a new mutable list.
                            mentionsPresenter.onMentionsResult(suggestions.toMutableList())
                        }
                    }

                    override fun onCompleted() {
                    }
                })

        // Added to the composite so unSubscribe can cancel it.
        mCompositeSubscription.add(mentionsResponseSubscription)
    }

    override fun unSubscribe() {
        // clear unsubscribes everything but leaves the composite usable, so later findUserMentions
        // calls still work.
        mCompositeSubscription.clear()
    }
}
