/*
 * Routes the result of an in-app purchase for a BaseActivity after hiding its progress indicator.
 * A visible settings wallet fragment or embedded wallet fragment takes the result, in that order.
 * Otherwise an error shows an error dialog. A null or purchased result updates the visible gifts
 * balance and shows a success dialog. A pending purchase not yet saved is stored and announced.
 */
package com.talnotec.app.main.mainActivity

import android.content.DialogInterface
import android.util.Log
import com.android.billingclient.api.Purchase
import com.talnotec.app.R
import com.talnotec.app.TAG
import com.talnotec.app.isSubscription
import com.talnotec.app.main.livestream.gifts.GiftsFragment
import com.talnotec.app.main.livestream.gifts.embeddedwallet.EmbeddedWalletFragment
import com.talnotec.app.main.navigation.NavigationRouter
import com.talnotec.app.main.settings.SettingsActivity
import com.talnotec.app.sharedpreferences.PersistedPreferences

class BaseActivityPurchaseProductCallbackClosure(private val activity: BaseActivity) : (Purchase?, String?, Throwable?, DialogInterface.OnClickListener?) -> Unit {

    override fun invoke(purchase: Purchase?, message: String?, error: Throwable?, listener: DialogInterface.OnClickListener?) {
        //hide progress
        activity.setLoadingIndicator(false, 0)

        // The fragments are looked up at each call, because which one is visible decides who
        // handles the result.
        val embeddedWalletFragment = activity.supportFragmentManager.findFragmentByTag(EmbeddedWalletFragment.TAG) as? EmbeddedWalletFragment
        val walletFragment = (activity as? SettingsActivity)?.settingsPagerFragment?.walletFragment
        val giftsFragment = activity.supportFragmentManager.findFragmentByTag("GiftsFragment") as? GiftsFragment

        when {
            // The order matters: a visible wallet handles the result even when it carries an
            // error.
            walletFragment?.isVisible == true -> {
                walletFragment.purchaseProductCallback(purchase, message, error, listener)
            }
            embeddedWalletFragment?.isVisible == true -> {
                embeddedWalletFragment.purchaseProductCallback(purchase, message, error, listener)
            }
            error != null -> {
                Log.e(activity.TAG, "PurchaseProduct: Failed to purchase product", error)
                activity.showErrorDialog(error.localizedMessage)
            }
            else -> {
                // This is read before the purchase's state is checked, so the pending branch can
                // skip purchases already recorded as pending.
                val purchaseIsAlreadyPending = PersistedPreferences.getInstance().purchaseIsAlreadyPending(activity, purchase)

                when {
                    // A null purchase with no error counts as success. This branch also makes
                    // purchase non-null in the pending check below.
                    purchase == null || purchase.purchaseState == Purchase.PurchaseState.PURCHASED -> {
                        //update coins
                        giftsFragment?.let {
                            if (it.isVisible) it.updateUserBalance()
                        }

                        Log.d(activity.TAG, "PurchaseProduct: Purchase was successful!")

                        val positiveButtonListener: DialogInterface.OnClickListener?

                        if (purchase != null && purchase.isSubscription(activity)) {
                            // Only subscriptions get this button action. It marks the user for
                            // re-authorization, goes home and finishes this activity. Coin
                            // purchases just dismiss the dialog.
                            positiveButtonListener = object : DialogInterface.OnClickListener {
                                override fun onClick(di: DialogInterface?, i: Int) {
                                    activity.shouldAuthorizeUser = true
                                    NavigationRouter.goToHome(activity)
                                    activity.finish()
                                }
                            }
                        } else {
                            positiveButtonListener = null
                        }

                        // A message from the caller overrides the default success text.
                        activity.showAlertDialog("Purchase Successful", message
                                ?: activity.getString(R.string.inapp_purchase_success_message), false, positiveButtonListener)
                    }
                    // A pending purchase already saved, or any other state, falls through with no
                    // dialog.
                    !purchaseIsAlreadyPending && purchase.purchaseState == Purchase.PurchaseState.PENDING -> {
                        //save purchase id
                        PersistedPreferences.getInstance().savePendingPurchaseId(activity, purchase)

                        Log.d(activity.TAG, "PurchaseProduct: Coin purchase is pending")
                        activity.showAlertDialog("Purchase Pending", activity.getString(R.string.inapp_purchase_pending_message))
                    }
                }
            }
        }
    }
}
