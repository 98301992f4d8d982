/*
 * Base class for wallet screens that sits between the fragment's views and WalletManager, which
 * calls back into it as presenter. It registers itself as the presenter and starts billing with
 * purchaseProductCallback each time the fragment starts. A product tap shows the loader and starts
 * a purchase. Billing updates go to the server through onPurchaseUpdated, and
 * onPaymentValidationReceived consumes the purchase and hands the result to
 * purchaseProductCallback, which shows the outcome dialogs. Subclasses supply the layout and must
 * assign walletAdapter in setupAdapter, because the loading state is kept both on the adapter and
 * on the progress bar.
 */
package com.talnotec.app.main.settings.wallet

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.talnotec.app.R
import com.talnotec.app.common.BaseFragment
import com.talnotec.app.baseActivity
import com.talnotec.app.delimiter
import com.talnotec.app.TAG
import com.talnotec.app.isSubscription
import com.talnotec.app.main.mainActivity.BaseActivity
import com.talnotec.app.main.managers.WalletManager
import com.talnotec.app.main.navigation.NavigationRouter
import com.talnotec.app.sharedpreferences.PersistedPreferences
import com.talnotec.app.utility.UserDetails
import com.talnotec.app.utility.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.net.HttpURLConnection

abstract class WalletBaseFragment : BaseFragment(), WalletPresenter {

    /**
     * Scoped to this fragment and created on first access; it holds the sorted product list that
     * the adapter shows.
     */
    internal val viewModel by lazy { ViewModelProvider(this).get(WalletViewModel::class.java) }

    /**
     * Must be assigned by setupAdapter before setLoadingIndicator or onProductsReceived runs, or
     * reading it throws UninitializedPropertyAccessException.
     */
    internal lateinit var walletAdapter: WalletBaseAdapter
    abstract fun setupAdapter()

    abstract override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?

    //region Purchase lifecycle methods

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter is registered before the balance and adapter are set up, so WalletManager
        // callbacks reach this fragment from the start.
        WalletManager.presenter = this
        setUserBalance()
        setupAdapter()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so billing is set up again and this fragment registers again as
        // presenter each time it becomes visible.
        initializeBillingLibrary()
    }

    private fun initializeBillingLibrary() {
        val activity = activity ?: return
        WalletManager.presenter = this
        WalletManager.initBillingHelper(activity, purchaseProductCallback, true)
    }

    //endregion

    //region View setup

    fun setUserBalance(coins: Int? = null) {
        // With no argument, the last balance cached in WalletManager is shown; a value from the
        // server overrides it.
        val rawBalance = coins ?: WalletManager.balance
        view?.findViewById<AppCompatTextView>(R.id.walletBalanceTextView)?.text = rawBalance.delimiter
    }

    //endregion

    //region Purchase handling

    override fun onPurchaseUpdated(purchase: Purchase) {
        // With no context, the fragment is detached and the update is ignored.
        context?.let {
            //Do nothing for an already acknowledged subscription of a non-free user
            if (purchase.isAcknowledged && purchase.isSubscription(it) && !UserDetails.getInstance().isFree)
                return
            //Send the pending purchase to the server
            setLoadingIndicator(true, 2000L)
            WalletManager.sendPendingPurchaseToServer(purchase)
        }
    }

    /**
     * A zero or negative expiryTime keeps the indicator up until someone calls again with false;
     * onNoNetworkConnection relies on this.
     */
    override fun setLoadingIndicator(isLoading: Boolean, expiryTime: Long) {
        walletAdapter.isLoading = isLoading
        view?.findViewById<ProgressBar>(R.id.walletProgressBar)?.visibility =
            if (isLoading) View.VISIBLE else View.GONE
        //Hide the loading indicator again once the expiry time has passed
        if (isLoading && expiryTime > 0L) {
            // Runs on the main thread because it touches views; the follow-up call passes 0, so it
            // schedules nothing further.
            GlobalScope.launch(Dispatchers.Main) {
                delay(expiryTime)
                setLoadingIndicator(false, 0L)
            }
        }
    }

    /**
     * A null errorMessage marks success; otherwise the balance shown is left unchanged.
     */
    override fun onBalanceReceived(balance: Int, errorMessage: String?) {
        if (errorMessage == null) {
            setUserBalance(balance)
        } else {
            baseActivity?.showErrorDialog(errorMessage)
        }
    }

    /**
     * On success the purchase is consumed and forwarded with a null error, so the success dialog
     * appears. On error the loader is hidden, and the purchase is consumed only when the server
     * answered HTTP 400.
     */
    override fun onPaymentValidationReceived(purchase: Purchase, message: String?, error: Throwable?) {
        if (error == null) {
            //It is safe to acknowledge and consume the pending purchase
            context?.let { WalletManager.consumePurchase(it, purchase) }
            purchaseProductCallback.invoke(purchase, message, null, null)
        } else {
            Utils.errorMessage(error)?.let { showErrorDialog(it) }
            setLoadingIndicator(false, 0L)
            if (Utils.checkRequestStatusCode(error, HttpURLConnection.HTTP_BAD_REQUEST)) {
                //Safe to consume the pending purchase
                context?.let { WalletManager.consumePurchase(it, purchase) }
            }
        }
        //Remove the pending purchase from saved preferences irrespective of our response
        context?.let { PersistedPreferences.getInstance().removePendingPurchaseId(it, purchase) }
    }

    /**
     * Open so subclasses can replace it. Cases are checked in order: an error shows an error
     * dialog; a purchased or null purchase counts as success; a pending purchase not yet saved is
     * stored and reported; an unspecified state is reported as failed. A pending purchase that is
     * already saved matches none of these and shows nothing.
     */
    open val purchaseProductCallback: (Purchase?, String?, Throwable?, DialogInterface.OnClickListener?) -> Unit =
        purchaseCallback@{ purchase: Purchase?,
          message: String?,
          error: Throwable?, positiveButtonClickListener: DialogInterface.OnClickListener? ->

            setLoadingIndicator(false, 0L)

            // Read before any state change in this callback, so a pending purchase saved below
            // counts only on later calls.
            val currentPendingPurchaseIsAlreadyInSavedPreferences: Boolean =
                PersistedPreferences.getInstance()
                    .purchaseIsAlreadyPending(context, purchase)

            if (error == null) {
                // A null purchase with no error is treated as success, for example when the caller
                // only wants the success dialog.
                if (purchase == null || purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    Log.d(TAG, "PurchaseProduct: Purchase was successful!")
                    context?.let {
                        val isSubscription = purchase?.isSubscription(it) ?: false
                        // The balance is refreshed only for coin purchases with no listener
                        // supplied by the caller.
                        if (!isSubscription && positiveButtonClickListener == null) {
                            WalletManager.getBalanceFromServer(this::setUserBalance)
                        }
                        // A listener from the caller wins; otherwise a subscription sends the user
                        // home with re-authorization requested and closes this activity, and a
                        // coin purchase gets no OK action.
                        val listener = positiveButtonClickListener ?: if (isSubscription) {
                            DialogInterface.OnClickListener { _, _ ->
                                //Your account needs to be reloaded following edits to your subscription status
                                baseActivity?.apply {
                                    shouldAuthorizeUser = true
                                    NavigationRouter.goToHome(this)
                                }
                                activity?.finish()
                            }
                        } else {
                            null
                        }

                        baseActivity?.showAlertDialog(
                            "Purchase Successful",
                            message ?: getString(R.string.inapp_purchase_success_message),
                            cancellable = false,
                            okCallback = listener
                        )
                    }
                    return@purchaseCallback
                }
                // This guard stops the same pending purchase from being saved and announced twice.
                if (!currentPendingPurchaseIsAlreadyInSavedPreferences) {
                    if (purchase?.purchaseState == Purchase.PurchaseState.PENDING) {
                        //A pending purchase is saved so it can be handled once it is confirmed
                        PersistedPreferences.getInstance()
                            .savePendingPurchaseId(requireContext(), purchase)
                        Log.d(TAG, "PurchaseProduct: Coin purchase is pending")
                        baseActivity?.showAlertDialog(
                            "Purchase Pending",
                            getString(R.string.inapp_purchase_pending_message)
                        )
                        return@purchaseCallback
                    }
                }
                if (purchase?.purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                    //The purchase state is unknown, so the purchase is reported as failed
                    Log.d(TAG, "PurchaseProduct: Coin purchase is unspecified")
                    baseActivity?.showAlertDialog(
                        "Purchase Failed",
                        getString(R.string.inapp_purchase_failed_message)
                    )
                    return@purchaseCallback
                }
            } else {
                Log.e(TAG, "PurchaseProduct: Failed to purchase product", error)
                baseActivity?.showErrorDialog(error.localizedMessage)
            }
        }

    //endregion

    val okCallback: () -> Unit = {

    }

    /**
     * Shows the loader for up to 2000 ms and starts the purchase; the result comes back through
     * purchaseProductCallback.
     */
    internal val buyProductClickedCallback = { product: SkuDetails ->
        setLoadingIndicator(true, 2000L)
        WalletManager.purchaseConsumable(product)
    }

    override fun onProductsReceived(products: List<SkuDetails>) {
        // Sorted by ascending price in micros, so a price of 990000 comes before 4990000; the
        // adapter gets the same list the view model holds.
        viewModel.products = products.sortedBy { it.priceAmountMicros }
        walletAdapter.setItems(viewModel.products)
        setLoadingIndicator(false, 0L)
    }

    /**
     * Forwarded only when the host activity is a BaseActivity; otherwise nothing happens.
     */
    override fun onSubscriptionsReceived() {
        (activity as? BaseActivity)?.onSubscriptionsReceived()
    }

    override fun showErrorDialog(messageStringResourceId: Int) {
        baseActivity?.showErrorDialog(getString(messageStringResourceId))
    }

    override fun showErrorDialog(message: String) {
        baseActivity?.showErrorDialog(message)
    }

    override fun showToast(messageStringResourceId: Int) {
        Utils.displayToastMessage(context, messageStringResourceId)
    }

    /**
     * Delegates to WalletManager's provider.
     */
    override fun unSubscribe() = WalletManager.provider.unSubscribe()

    /**
     * Zero expiry keeps the loader visible until onNetworkAlive hides it.
     */
    override fun onNoNetworkConnection() = setLoadingIndicator(true, 0L)

    override fun onNetworkAlive() = setLoadingIndicator(false, 0L)

    override fun provideContext(): Context? = context

}
