/*
 * Hosts SubscriptionFragment under its own tag and turns off user authorization. When billing
 * starts, it registers itself as WalletManager's presenter before the billing helper is set up
 * with the purchase callback.
 */
package com.talnotec.app.main.subscriptions

import android.os.Bundle
import com.talnotec.app.R
import com.talnotec.app.main.mainActivity.BaseActivity
import com.talnotec.app.main.managers.WalletManager

class SubscriptionActivity: BaseActivity() {

    override fun getToolbarTitle(): String {
        return resources.getString(R.string.subscription)
    }

    override fun getChildFragmentTag(): String {
        return SUBSCRIPTION_FRAGMENT_TAG
    }

    override fun getNavigationDrawerItemId(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set after super.onCreate; while false, the authorizeUser override skips the base
        // authorization.
        shouldAuthorizeUser = false
        addFragment(SubscriptionFragment(), getChildFragmentTag())
    }

    override fun initializeBillingLibrary() {
        super.initializeBillingLibrary()
        WalletManager.presenter = this
        WalletManager.initBillingHelper(this, purchaseProductCallback, false)
    }

    override fun authorizeUser() {
        if (shouldAuthorizeUser) {
            super.authorizeUser()
        }
    }

    /**
     * Empty override, so back presses trigger nothing extra here.
     */
    override fun onBackPressedInternal() {}
}
