/*
 * Callbacks a wallet data source uses to reach the screen: error dialogs, toasts, the loading
 * state, a context, and results for products, purchases, payment validation, subscriptions and
 * balance. Network and authentication errors arrive through the inherited interfaces.
 */
package com.talnotec.app.main.settings.wallet

import android.content.Context
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.talnotec.app.network.NoNetworkObserver
import com.talnotec.app.network.OnAuthenticationError
import com.talnotec.app.network.OnRxPresenterListener

interface WalletPresenter : OnRxPresenterListener, NoNetworkObserver, OnAuthenticationError {
    fun showErrorDialog(messageStringResourceId: Int)
    fun showErrorDialog(message: String)
    fun showToast(messageStringResourceId: Int)
    fun setLoadingIndicator(isLoading: Boolean, expiryTime: Long = 0)
    fun provideContext(): Context?
    fun onProductsReceived(products: List<SkuDetails>)
    fun onPurchaseUpdated(purchase: Purchase)
    fun onPaymentValidationReceived(purchase: Purchase, message: String?, error: Throwable?)
    fun onSubscriptionsReceived()
    fun onBalanceReceived(balance: Int, errorMessage: String?)
}
