/*
 * Requests authorisation for the view pager screen and forwards the outcome to the presenter given
 * at construction. The request runs on the IO scheduler, and the result or error message arrives
 * on the main thread. Each subscription is held so that unSubscribe can cancel it.
 */
package com.talnotec.app.authentication.ui.pager

import com.talnotec.app.data.models.response.authentication.AuthorizationResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.network.ApiService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class ViewPagerProviderImpl(private val mViewPagerPresenter: ViewPagerPresenter) : ViewPagerProvider {

    private val TAG = ViewPagerProviderImpl::class.java.simpleName

    private val mApiService: ApiService = ApiService.Factory.create()
    private val mCompositeSubscription: CompositeSubscription =
        CompositeSubscription()


    override fun authorise() {
        val mSubscription: Subscription = mApiService.requestAuthorisation()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<AuthorizationResponse> {
                // Only the message reaches the presenter, and it may be null. The full throwable
                // goes to Crashlytics.
                override fun onError(e: Throwable) {
                    TalnoTecLogger.d(TAG, e.message)
                    FirebaseCrashlytics.getInstance().recordException(e)
                    mViewPagerPresenter.onError(e.message)
                }

                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "authorise onCompleted")
                }

                override fun onNext(authorizationResponse: AuthorizationResponse) {
                    mViewPagerPresenter.onAuthorisationCompleted(authorizationResponse)
                }

            })
        mCompositeSubscription.add(mSubscription)
    }

    /**
     * Cancels a pending authorisation. The composite can still be reused afterwards.
     */
    override fun unSubscribe() {
        mCompositeSubscription.clear()
    }

}
