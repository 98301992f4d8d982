/*
 * Contract for fetching the balance, validating purchases and finding the subscription platform,
 * with results reported to a swappable WalletPresenter.
 */
package com.talnotec.app.main.settings.wallet

import com.android.billingclient.api.Purchase
import com.talnotec.app.main.subscriptions.Platform
import com.talnotec.app.network.OnRxPresenterListener

interface WalletProvider : OnRxPresenterListener {

    fun setWalletPresenter(presenter: WalletPresenter?)
    fun getBalance(callback: ((Int, String?) -> Unit))
    fun sendPurchase(purchase: Purchase)
    fun getActiveSubscriptionPlatform(callback: ((Platform) -> Unit))
}
