/*
 * Hosts the settings pager in the shared base activity and answers the navigation layer's
 * SettingsState queries about it. The pager is added once the app environment is known, configured
 * from the intent's wallet and subscription flags and from whether in-app purchase is on for a
 * user who is not an artist or manager.
 */
package com.talnotec.app.main.settings

import android.os.Bundle
import com.talnotec.app.R
import com.talnotec.app.main.mainActivity.BaseActivity
import com.talnotec.app.main.managers.LiveStreamManager
import com.talnotec.app.main.navigation.SettingsState
import com.talnotec.app.utility.UserDetails
import java.util.Locale

class SettingsActivity : BaseActivity(), SettingsState {
    lateinit var settingsPagerFragment: SettingsPagerFragment
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a stored environment, the pager is added only from the getAppEnvironment
        // callback, so settingsPagerFragment stays uninitialized until then.
        if (LiveStreamManager.appEnvironment == null) {
            getAppEnvironment { addSettingsPagerFragment() }
        } else {
            addSettingsPagerFragment()
        }
    }

    private fun addSettingsPagerFragment() {
        val walletSelected = intent.getBooleanExtra(ARG_SHOW_WALLET, false)
        val subscriptionSelected = intent.getBooleanExtra(ARG_SHOW_SUBSCRIPTION, false)
        val shouldShowSubscriptions = mEnvironmentProvider.hasInAppEnabled(this) &&
                !UserDetails.getInstance().isArtistOrManager

        // Reuses a fragment already registered under the settings tag, so the intent flags only
        // take effect when a new one is created.
        settingsPagerFragment = supportFragmentManager.findFragmentByTag(getChildFragmentTag()) as? SettingsPagerFragment
                ?: SettingsPagerFragment.newInstance(walletSelected, shouldShowSubscriptions, subscriptionSelected)
        addFragment(settingsPagerFragment, getChildFragmentTag())
    }

    override fun onBackPressed() {
        if (navigationDrawerFragment.isNavigationDrawerOpen()) {
            navigationDrawerFragment.closeDrawer()
        } else if (::settingsPagerFragment.isInitialized) {
            settingsPagerFragment.profileFragment?.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    override fun getNavigationDrawerItemId() = 8

    override fun getChildFragmentTag() = BaseActivity.SETTINGS_FRAGMENT_TAG

    override fun getToolbarTitle(): String =
            resources.getString(R.string.item_settings).toUpperCase(Locale.ENGLISH)

    override fun shouldLeaveSettingsWithDialog(onPositiveResponse: () -> Unit): Boolean {
        // True means a leave-confirmation dialog was shown for edited profile data and
        // onPositiveResponse runs only on confirm; false lets the caller leave at once.
        if (::settingsPagerFragment.isInitialized && settingsPagerFragment.profileFragment?.isUserDataEdited() == true) {
            settingsPagerFragment.profileFragment?.showLeaveConfirmationDialog(
                    object : SettingsFragment.PositiveEventListener {
                        override fun processPositiveEvent() {
                            onPositiveResponse.invoke()
                        }
                    })
            return true
        }
        return false
    }

    override fun showSettingsTabAt(index: Int) {
        // Requires the pager to be set; before that, the lateinit access throws.
        settingsPagerFragment.setSelectedTab(index)
    }

    companion object {
        const val ARG_SHOW_WALLET = "show_wallet"
        const val ARG_SHOW_SUBSCRIPTION = "show_subscription"
    }
}
