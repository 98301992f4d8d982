/*
 * Connects Google Play Billing to the wallet screen. The first initBillingHelper call creates one
 * BillingProvider and registers the two listener objects with it; later calls only rebind the
 * activity and refresh. Billing events travel from those listeners to whichever presenter is
 * current, and the presenter setter copies each new presenter into the WalletProviderImpl.
 * isPurchasing is set when a purchase starts and cleared by consumePurchase,
 * failedToValidatePayment or a billing error, and while it is set the purchase re-query on re-init
 * is skipped. cleanup destroys the provider so the next initBillingHelper builds a fresh one.
 */
package com.talnotec.app.main.managers

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.talnotec.app.TAG
import com.talnotec.app.isSubscription
import com.talnotec.app.R
import com.talnotec.app.data.models.response.live.Gift
import com.talnotec.app.main.billing.BillingListener
import com.talnotec.app.main.billing.BillingProvider
import com.talnotec.app.main.billing.BillingUpdatesListener
import com.talnotec.app.main.billing.IapResponse
import com.talnotec.app.main.settings.wallet.WalletPresenter
import com.talnotec.app.main.settings.wallet.WalletProvider
import com.talnotec.app.main.settings.wallet.WalletProviderImpl
import com.talnotec.app.main.subscriptions.Platform
import com.talnotec.app.main.subscriptions.Subscription
import com.talnotec.app.sharedpreferences.PersistedPreferences

object WalletManager {

    /**
     * Created with a null presenter; the presenter setter supplies one later.
     */
    val provider: WalletProvider = WalletProviderImpl(null)
    var presenter: WalletPresenter? = null
        get() = field
        set(value) {
            field = value
            //whenever a new presenter set, it makes sure that the local wallet instance shares it too
            provider.setWalletPresenter(field)
        }
    /**
     * Replaced on every initBillingHelper call; onPurchasesUpdated invokes it only for pending
     * purchases, with the other three arguments null.
     */
    var purchaseProductCallback:((Purchase, String?, Throwable?, DialogInterface.OnClickListener?) -> Unit)? = null
    /**
     * Each giftId from 0 to 7 appears once, so giftWith finds at most one match.
     */
    val availableGifts = listOf(
        Gift("Yeah Baby", 25, R.raw.yeah_baby, 0),
        Gift("Super Like", 50, R.raw.super_like, 1),
        Gift("Rock N Roll", 100, R.raw.rock_n_roll, 2),
        Gift("Smile", 150, R.raw.smile, 3),
        Gift("Thumbs Up", 250, R.raw.thumbs_up, 4),
        Gift("High Five", 500, R.raw.high_five, 5),
        Gift("Disco Fever", 1000, R.raw.disco_fever, 6),
        Gift("Woooo!", 2500, R.raw.woooo, 7)
    )
    /**
     * Changed only by a successful getBalanceFromServer, so it reads 0 until the first successful
     * fetch.
     */
    var balance = 0
        private set
    private var isPurchasing = false
    var billingProvider: BillingProvider? = null
        private set
    /**
     * Read when setup finishes, so initBillingHelper assigns it before creating the provider.
     */
    var fetchProductsAfterSetup = false

    fun giftWith(id: Int): Gift? {
        // Returns null for an id outside 0..7, e.g. giftWith(8).
        return availableGifts.firstOrNull{ it.giftId == id }
    }

    private val inAppPurchaseListener = object : BillingUpdatesListener {
        override fun onPurchasesUpdated(purchases: List<Purchase>) {

            //clean the cached purchases
            val prefs = PersistedPreferences.getInstance()
            // The presenter is cast to Context, so a presenter that is not a Context passes null
            // here.
            prefs.removeCancelledPurchaseIds(presenter as? Context, purchases)

            for (purchase in purchases) {

                when (purchase.purchaseState) {
                    Purchase.PurchaseState.PURCHASED -> {
                        Log.d(
                            this.TAG, "onPurchasesUpdated: '${purchase.orderId}' " +
                                    "Purchase state is Purchased! Sending it to backend..."
                        )
                        // The presenter takes over from here, and isPurchasing stays true until
                        // consumePurchase or failedToValidatePayment clears it.
                        presenter?.onPurchaseUpdated(purchase)
                    }
                    Purchase.PurchaseState.PENDING -> {
                        //Only notify the callback until its purchased.
                        Log.d(
                            this.TAG,
                            "onPurchasesUpdated: '${purchase.orderId}' Purchase state is Pending. Ignoring it until its completed."
                        )
                        // Pending purchases reach only the callback and never the presenter.
                        purchaseProductCallback?.invoke(purchase, null, null, null)
                    }
                    Purchase.PurchaseState.UNSPECIFIED_STATE->{
                        //Do nothing, only log it.
                        Log.d(
                            this.TAG,
                            "onPurchasesUpdated: '${purchase.orderId}' Purchase state is Unspecified."
                        )
                    }
                }
            }
        }

        override fun onBillingClientSetupFailed(errorMesage: String) {
            Log.e(
                this.TAG,
                "onBillingClientSetupFailed: Failed to setup Billing Client: $errorMesage"
            )
            presenter?.showErrorDialog(errorMesage)
            // Stops the loading indicator so the screen is not left spinning behind the error
            // dialog.
            presenter?.setLoadingIndicator(false, 0L)
        }

        override fun onBillingClientSetupFinished() {
            //Check for any failed payments
            billingProvider?.queryPurchases(BillingClient.SkuType.INAPP)
            if (fetchProductsAfterSetup) {
                //Get products from Google Store
                billingProvider?.requestInAppPurchases()
            }
        }

        override fun onServiceRestarted() {
            Log.w(this.TAG, "onServiceRestarted: Billing service restarted")
            //Ignore for now
        }

        override fun errorProcessingPurchase(iapResponse: IapResponse) {
            presenter?.setLoadingIndicator(false, 0L)
            // An already-owned item shows the pending message, a user cancel shows no dialog, and
            // any other code shows the generic error; in every case loading stops and isPurchasing
            // resets.
            if (iapResponse == IapResponse.ITEM_ALREADY_OWNED) {
                presenter?.showErrorDialog(R.string.inapp_purchase_pending_message)
            } else if (iapResponse != IapResponse.USER_CANCELED) {
                presenter?.showErrorDialog(R.string.unable_to_process_subscription)
            }
            isPurchasing = false
        }

    }
    private val billingListener = object : BillingListener {

        override fun onSubscriptionsReceived() {
            presenter?.onSubscriptionsReceived()
        }

        override fun onProductsReceived(products: List<SkuDetails>) {
            presenter?.onProductsReceived(products)
        }

    }
    fun getBalanceFromServer(callback: ((Int) -> Unit)?) {
        // On an error the stored balance is kept and the callback is not called.
        provider.getBalance { balance, errorMessage ->
            if (errorMessage == null) {
                this.balance = balance
                callback?.invoke(balance)
            }
        }
    }

    fun initBillingHelper(activity: Activity, purchaseProductCallback:(Purchase, String?, Throwable?, DialogInterface.OnClickListener?) -> Unit, fetchProductsAfterSetup: Boolean) {
        this.fetchProductsAfterSetup = fetchProductsAfterSetup
        this.purchaseProductCallback = purchaseProductCallback
        // On the first call setup runs asynchronously, so fetching products waits for
        // onBillingClientSetupFinished; on later calls the client already exists, so products are
        // requested at once.
        if (this.billingProvider == null) {
            this.billingProvider = BillingProvider()
            this.billingProvider?.setupBillingManager(activity, inAppPurchaseListener)
            this.billingProvider?.setBillingListener(this.billingListener)
            Log.d(this.TAG, "initBillingHelper: Initialized Billing Provider!")
        } else {
            this.billingProvider?.setActivity(activity)
            if (fetchProductsAfterSetup) {
                this.billingProvider?.requestInAppPurchases()
            }
            //If purchase is requested while isPurchasing is true,
            //It means the payment is on the server stage, so no
            //need to query for purchases
            if (!isPurchasing) {
                this.billingProvider?.queryPurchases(BillingClient.SkuType.INAPP)
            }
        }
    }

    fun purchaseConsumable(product: SkuDetails) {
        // Set before the purchase flow starts, so an initBillingHelper call during the flow, such
        // as from a recreated activity, skips queryPurchases.
        this.isPurchasing = true
        this.billingProvider?.purchaseConsumable(product)
    }

    fun purchaseSubscription(subscription: Subscription) {
        this.isPurchasing = true
        this.billingProvider?.purchaseSubscription(subscription)
    }

    fun consumePurchase(context: Context, purchase: Purchase) {
        // Only non-subscription purchases are consumed so they can be bought again; isPurchasing
        // is cleared in both cases.
        if (!purchase.isSubscription(context)) {
            this.billingProvider?.consumePurchase(purchase.purchaseToken)
        }
        this.isPurchasing = false
    }

    fun failedToValidatePayment() {
        this.isPurchasing = false
    }

    /**
     * Sends through the wallet provider directly and leaves isPurchasing untouched.
     */
    fun sendPendingPurchaseToServer(purchase: Purchase) = provider.sendPurchase(purchase)

    fun cleanup() {
        this.billingProvider?.destroy()
        // Clearing the reference makes the next initBillingHelper take the first-call branch and
        // set up a new client.
        this.billingProvider = null
    }

    /**
     * Delegates straight to the wallet provider, which decides when and on which thread the
     * callback runs.
     */
    fun geActiveSubscriptionPlatform(callback: (Platform) -> Unit) = provider.getActiveSubscriptionPlatform(callback)
}
