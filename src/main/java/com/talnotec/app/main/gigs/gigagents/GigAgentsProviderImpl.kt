/*
 * Asks the API to email a gig and reports the outcome to GigAgentsPresenter. sendEmail runs the
 * call on the io scheduler and delivers its result on the Android main thread to a fresh observer.
 * That observer calls onEmailSent for a response, or logs the failure and calls onSendEmailError.
 * Each subscription is held in a CompositeSubscription so that unSubscribe can cancel any call
 * still in flight.
 */
package com.talnotec.app.main.gigs.gigagents

import com.talnotec.app.data.models.response.gigs.EmailGigResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.network.ApiService
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Provider that interacts with the API & notifies the GigAgentsPresenter
 */
class GigAgentsProviderImpl(private val mGigAgentsPresenter: GigAgentsPresenter) : GigAgentsProvider {

    private val TAG = "GigAgentsProviderImpl"

    private val apiService: ApiService = ApiService.Factory.create()

    private val compositeSubscription: CompositeSubscription = CompositeSubscription()

    private fun getObserver(): Observer<EmailGigResponse> {

        return object : Observer<EmailGigResponse> {

            override fun onCompleted() {
                // Do nothing
            }

            override fun onError(e: Throwable) {
                TalnoTecLogger.e(TAG, e.localizedMessage)
                mGigAgentsPresenter.onSendEmailError()
            }

            /**
             * The response body is not read, so any emitted response counts as a successful send.
             */
            override fun onNext(emailGigResponse: EmailGigResponse) {
                mGigAgentsPresenter.onEmailSent()
            }
        }
    }

    override fun sendEmail(gigId: String) {
        val subscription = apiService.requestEmailGig(gigId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getObserver())

        compositeSubscription.add(subscription)
    }

    override fun unSubscribe() {
        // clear unsubscribes the held calls but leaves the composite usable, so sendEmail still
        // works after unSubscribe.
        compositeSubscription.clear()
    }
}
