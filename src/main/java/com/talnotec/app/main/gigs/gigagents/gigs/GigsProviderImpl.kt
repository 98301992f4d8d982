/*
 * Loads gigs for a filter string and reports the result to GigsPresenter. requestGigs runs the API
 * call on the io scheduler, switches to the main thread, and subscribes a new CustomObserver. That
 * observer passes a response to onRequestGigsCompleted and sorts failures into authentication,
 * general and no-network cases. Subscriptions collect in a CompositeSubscription, which
 * unSubscribe clears, dropping the results of calls that have not finished.
 */
package com.talnotec.app.main.gigs.gigagents.gigs

import com.talnotec.app.data.models.response.gigs.GetGigsResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.gigs.gigs.GigsPresenter
import com.talnotec.app.main.gigs.gigs.GigsProvider
import com.talnotec.app.network.ApiService
import com.talnotec.app.network.CustomObserver
import com.talnotec.app.utility.Utils
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Provider that interacts with the API & notifies the GigsPresenter
 */
class GigsProviderImpl(private val gigsPresenter: GigsPresenter) : GigsProvider {

    private val TAG = "GigsProviderImpl"

    private val apiService: ApiService = ApiService.Factory.create()

    private val compositeSubscription: CompositeSubscription = CompositeSubscription()

    private fun getObserver(): CustomObserver<GetGigsResponse> {

        return object : CustomObserver<GetGigsResponse>() {

            override fun onCompleted() {
                // Do nothing
            }

            /**
             * An unauthorized failure goes to onAuthenticationError with the raw exception
             * message, which may be null; any other failure goes to onRequestGigsError with the
             * text built by Utils.errorMessage.
             */
            override fun onCustomError(e: Throwable) {
                TalnoTecLogger.e(TAG, e.localizedMessage)

                if (Utils.isUnauthorizedRequest(e)) {
                    gigsPresenter.onAuthenticationError(e.message)
                } else {
                    gigsPresenter.onRequestGigsError(Utils.errorMessage(e))
                }
            }

            override fun onNoNetworkConnection() {
                gigsPresenter.onNoNetworkConnection()
            }

            override fun onNext(getGigsResponse: GetGigsResponse) {
                gigsPresenter.onRequestGigsCompleted(getGigsResponse)
            }
        }
    }

    /**
     * A previous request is not cancelled here, so each call reports to the presenter when it
     * finishes, in completion order.
     */
    override fun requestGigs(filter: String) {
                val subscription = apiService.requestGigs(filter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getObserver())

        compositeSubscription.add(subscription)
    }

    override fun unSubscribe() {
        compositeSubscription.clear()
    }
}
