package com.talnotec.app.main.navigation

/**
 * Interface for navigation callbacks that the Activity must implement
 */
interface NavigationBridge {
    /**
     * Invoked for "live" pushes. coins_credited and account_upgraded map to the two settings
     * flags.
     */
    fun liveVideoItemSelected()

    /**
     * Handle logout for app. The default implementation returns false.
     */
    fun logout(): Boolean = false

    /**
     * Opens settings, optionally showing the wallet or the subscription
     */
    fun settingsItemSelected(showWallet: Boolean, showSubscription: Boolean)
}
