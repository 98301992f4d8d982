/*
 * Runs ApiService requests on the io scheduler and delivers each result on the main thread, to a
 * callback, the attached presenter, or both. Every request's subscription goes into one
 * CompositeSubscription, so unSubscribe stops them together. Every error is logged and recorded
 * before it reaches its observer. Each observer reads mWalletPresenter only when a result arrives,
 * so a presenter that is swapped or cleared in the meantime changes who hears it or drops it.
 */
package com.talnotec.app.main.settings.wallet

import com.android.billingclient.api.Purchase
import com.talnotec.app.R
import com.talnotec.app.data.models.response.main.DataStringListResponse
import com.talnotec.app.data.models.response.wallet.WalletBalanceResponse
import com.talnotec.app.data.models.response.wallet.WalletPaymentResponse
import com.talnotec.app.talnoTecFormattedJson
import com.talnotec.app.TAG
import com.talnotec.app.isSubscription
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.subscriptions.Platform
import com.talnotec.app.main.subscriptions.PlatformUtils
import com.talnotec.app.network.ApiService
import com.talnotec.app.network.CustomObserver
import com.talnotec.app.utility.Utils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class WalletProviderImpl(var mWalletPresenter: WalletPresenter?) : WalletProvider {

    private val mApiService = ApiService.Factory.create()
    /**
     * unSubscribe uses clear(), which unsubscribes everything held here but, unlike unsubscribe(),
     * still accepts later requests.
     */
    private val mCompositeSubscription = CompositeSubscription()
    /**
     * This is used through doOnError, so it runs on the io thread before observeOn. It only logs
     * and records; the error still goes on to the observer.
     */
    private val mThrowableAction1 = Action1<Throwable> { throwable ->
        TalnoTecLogger.d(TAG, throwable.message)
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    override fun setWalletPresenter(presenter: WalletPresenter?) {
        this.mWalletPresenter = presenter
    }

    override fun getBalance(callback: (balance: Int, balanceError: String?) -> Unit) {

        val subscription = mApiService.getBalance()
                .subscribeOn(Schedulers.io())
                .doOnError(mThrowableAction1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CustomObserver<WalletBalanceResponse>() {

                    // Unauthorized errors go to onAuthenticationError. Any other failure reports a
                    // balance of -1 with a message. The callback is not called on any error.
                    override fun onCustomError(e: Throwable) {
                        TalnoTecLogger.d(TAG, "Error while getting user balance", e)
                        if (Utils.isUnauthorizedRequest(e)) {
                            mWalletPresenter?.onAuthenticationError(e.message)
                        } else {
                            mWalletPresenter?.onBalanceReceived(-1, Utils.errorMessage(e))
                        }
                    }

                    override fun onNoNetworkConnection() {
                        mWalletPresenter?.onNoNetworkConnection()
                    }

                    override fun onCompleted() {
                    }

                    // Only success reaches the callback, and it is called before the presenter
                    // hears the same value.
                    override fun onNext(walletBalanceResponse: WalletBalanceResponse) {
                        callback(walletBalanceResponse.balance, null)
                        mWalletPresenter?.onBalanceReceived(walletBalanceResponse.balance, null)
                    }
                })
        mCompositeSubscription.add(subscription)
    }

    override fun sendPurchase(purchase: Purchase) {
        // Without an attached presenter to supply a context, the purchase can't be classified or
        // reported, so it is dropped silently.
        val context = mWalletPresenter?.provideContext() ?: return

        // Subscriptions are reported as purchased at once, with no server call; only other
        // purchases go to setInAppPayment for validation.
        if (purchase.isSubscription(context)) {
            mWalletPresenter?.onPaymentValidationReceived(purchase, context.getString(R.string.subscription_purchased_message), null)
        } else {

            val observer = object : CustomObserver<WalletPaymentResponse>() {

                override fun onCustomError(e: Throwable) {
                    // This fallback text is used when the exception has no message; it is both
                    // logged and passed to the presenter.
                    val errorMessage = e.message ?: "Error while validating payment"
                    TalnoTecLogger.w(TAG, errorMessage, e)

                    if (Utils.isUnauthorizedRequest(e)) {
                        mWalletPresenter?.onAuthenticationError(e.message)
                    } else {
                        mWalletPresenter?.onPaymentValidationReceived(purchase, errorMessage, e)
                    }
                }

                override fun onNoNetworkConnection() {
                    mWalletPresenter?.onNoNetworkConnection()
                }

                override fun onCompleted() {
                }

                override fun onNext(walletPaymentResponse: WalletPaymentResponse) {
                    // A response without msg still counts as success and gets a default message.
                    val message = walletPaymentResponse.msg ?: "Your coins have been added to your wallet."
                    mWalletPresenter?.onPaymentValidationReceived(purchase, message, null)
                }

            }

            val obj = purchase.talnoTecFormattedJson

            val subscription = mApiService.setInAppPayment(obj)
                    .subscribeOn(Schedulers.io())
                    .doOnError(mThrowableAction1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer)

            mCompositeSubscription.add(subscription)
        }
    }

    override fun getActiveSubscriptionPlatform(callback: (Platform) -> Unit) {
        val subscription = mApiService.getPastPaymentPlatforms()
                .subscribeOn(Schedulers.io())
                .doOnError(mThrowableAction1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CustomObserver<DataStringListResponse>() {
                    // onError itself is overridden, so every failure here calls back with
                    // PlatformUtils.playStore.
                    override fun onError(e: Throwable) {
                        callback(PlatformUtils.playStore)
                    }

                    override fun onNext(response: DataStringListResponse) {
                        // Only the last entry decides the platform. An empty list makes last()
                        // throw, and the subscriber routes that to onError, which again gives Play
                        // Store.
                        val platform = response.data.last()
                        callback(PlatformUtils.getPlatform(platform))
                    }

                    override fun onCustomError(e: Throwable) {
                        PlatformUtils.playStore
                    }

                    override fun onCompleted() {

                    }

                })

        mCompositeSubscription.add(subscription)
    }

    /**
     * Stops every request this instance started; results not yet delivered never reach a callback
     * or the presenter.
     */
    override fun unSubscribe() {
        mCompositeSubscription.clear()
    }
}
