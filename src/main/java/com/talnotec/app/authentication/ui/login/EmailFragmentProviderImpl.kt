/*
 * Runs the email login and authorisation network calls and passes their results back to the UI
 * layer. Each request runs on the IO scheduler and reports on the Android main thread. Login
 * results go to the callback passed with each call, while authorisation results go to the
 * presenter given at construction. Every subscription is collected so that unSubscribe can cancel
 * whatever is still in flight.
 */
package com.talnotec.app.authentication.ui.login

import com.talnotec.app.data.models.response.authentication.AuthenticationResponseContent
import com.talnotec.app.data.models.response.authentication.AuthorizationResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.network.ApiService
import com.talnotec.app.network.CustomObserver
import com.google.firebase.crashlytics.FirebaseCrashlytics
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class EmailFragmentProviderImpl : EmailFragmentProvider{

    private val TAG = EmailFragmentProviderImpl::class.java.simpleName

    private var mApiService: ApiService = ApiService.Factory.create()
    private var mCompositeSubscription = CompositeSubscription()
    /**
     * Set only by the second constructor. With the no-argument constructor, the safe calls below
     * drop authorisation results and errors silently.
     */
    private var emailFragmentPresenter : EmailFragmentPresenter? = null

    constructor(){}

    constructor(emailFragmentPresenter: EmailFragmentPresenter) : this() {
        this.emailFragmentPresenter = emailFragmentPresenter
    }

    /**
     * Results go to the emailLoginStatus passed in, not to the presenter, so the no-argument
     * constructor is enough for login. The API receives the values in the order email, apiKey,
     * password, platform, not in the order of this signature.
     */
    override fun emailLogin(
        email: String,
        password: String,
        platform: String,
        apiKey: String,
        emailLoginStatus: EmailLoginStatus
    ) {
        // The request runs on the IO thread because of subscribeOn, whatever its position in the
        // chain. observeOn moves every callback to the main thread, so the status methods may
        // touch views.
        val mSubscription: Subscription = mApiService.emailLogin(email,apiKey,password,platform)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : CustomObserver<AuthenticationResponseContent>(){
                override fun onNoNetworkConnection() {
                    emailLoginStatus.onNoNetworkConnection()
                }

                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "emailLogin onCompleted")
                }

                // This is the only failure path that reaches onFailedToLogin, and the error is
                // also recorded in Crashlytics before the callback sees it.
                override fun onCustomError(e: Throwable) {
                    TalnoTecLogger.d(TAG, e.message)
                    FirebaseCrashlytics.getInstance().recordException(e)
                    emailLoginStatus.onFailedToLogin(e.message)
                }

                override fun onNext(authenticationResponseContent: AuthenticationResponseContent) {
                    emailLoginStatus.onEmailLoginSuccess(authenticationResponseContent)
                }

            })

        // Keeping the subscription here is what lets unSubscribe cancel a login that has not yet
        // answered.
        mCompositeSubscription.add(mSubscription)
    }

    override fun authorise() {
        val mSubscription: Subscription = mApiService.requestAuthorisation()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<AuthorizationResponse>{
                override fun onError(e: Throwable) {
                    TalnoTecLogger.d(TAG, e.message)
                    FirebaseCrashlytics.getInstance().recordException(e)
                    emailFragmentPresenter?.onAuthoriseError(e.message)
                }

                override fun onCompleted() {
                    TalnoTecLogger.d(TAG, "authorise onCompleted")
                }

                override fun onNext(authorizationResponse: AuthorizationResponse) {
                    emailFragmentPresenter?.onAuthoriseCompleted(authorizationResponse)
                }

            })
        mCompositeSubscription.add(mSubscription)
    }


    /**
     * clear() unsubscribes every pending call but leaves the composite usable, so later calls on
     * this same provider still work.
     */
    override fun unSubscribe() {
        mCompositeSubscription.clear()
    }

}
