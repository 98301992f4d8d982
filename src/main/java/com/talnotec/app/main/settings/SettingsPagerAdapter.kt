/*
 * Supplies the settings tabs: profile always at position 0, then wallet when in-app is enabled and
 * subscriptions when allowed, with artists and managers seeing only profile. Tab positions come
 * from walletIndex and subscriptionIndex, and getItem and getPageTitle match against them after
 * checking position 0.
 */
package com.talnotec.app.main.settings

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.talnotec.app.main.settings.wallet.WalletFragment
import com.talnotec.app.main.subscriptions.SubscriptionFragment
import com.talnotec.app.utility.UserDetails
import java.util.Locale

class SettingsPagerAdapter(private val hasInApp: Boolean, private val hasSubscriptions: Boolean, fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var profileFragment: SettingsFragment = SettingsFragment.newInstance()
    private var subscriptionFragment: SubscriptionFragment? = null
    private var walletFragment: WalletFragment? = null

    /**
     * For example, hasInApp and hasSubscriptions both true give 3 tabs, either one alone gives 2,
     * and neither gives 1.
     */
    override fun getCount() =
        if (UserDetails.getInstance().isArtistOrManager) 1
        else if (hasSubscriptions) {
            if (hasInApp) 3
            else 2
        } else if (hasInApp) 2
        else 1

    override fun getItem(position: Int): Fragment {
        return when {
            position == 0 -> profileFragment
            position == walletIndex -> {
                // Wallet and subscription fragments are created on first request and then reused.
                if (walletFragment == null) walletFragment = WalletFragment.newInstance()
                walletFragment!!
            }
            position == subscriptionIndex -> {
                if (subscriptionFragment == null) subscriptionFragment = SubscriptionFragment(true)
                subscriptionFragment!!
            }
            else -> profileFragment
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> "Profile".toUpperCase(Locale.getDefault())
            walletIndex -> "Wallet".toUpperCase(Locale.getDefault())
            subscriptionIndex -> "Subscription".toUpperCase(Locale.getDefault())
            else -> "Profile".toUpperCase(Locale.getDefault())
        }
    }

    /**
     * When a tab is absent its index falls to 0, which never matches because position 0 is checked
     * first; with no in-app, subscriptions take index 1.
     */
    val walletIndex = if (hasInApp) 1 else 0

    val subscriptionIndex = if (hasSubscriptions) walletIndex + 1 else 0
}
