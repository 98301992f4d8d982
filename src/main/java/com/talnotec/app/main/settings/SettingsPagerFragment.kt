/*
 * Shows the settings screen as a tabbed pager. The factory stores three boolean flags in the
 * arguments, onCreate reads them back, and onViewCreated builds a SettingsPagerAdapter from the
 * in-app flag and the subscription flag captured at construction, then picks the starting tab.
 * Accessors for the profile, wallet and subscription pages first look among attached child
 * fragments and otherwise ask the adapter. In debug builds a label lists user, app and device
 * details and copies them to the clipboard when tapped.
 */
package com.talnotec.app.main.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.talnotec.app.R
import com.talnotec.app.account.AccountCredentials
import com.talnotec.app.isDebug
import com.talnotec.app.main.managers.LiveStreamManager
import com.talnotec.app.main.settings.wallet.WalletFragment
import com.talnotec.app.main.subscriptions.SubscriptionFragment
import com.talnotec.app.utility.UserDetails
import com.google.android.material.tabs.TabLayout
import java.util.Locale

/**
 * Key shared by newInstance and onCreate; the two literal keys beside it must also match in both
 * places.
 */
private const val ARG_HAS_INAPP = "HAS_INAPP"

class SettingsPagerFragment : Fragment() {

    private var settingsPagerAdapter: SettingsPagerAdapter? = null
    private var hasInApp: Boolean = false
    private var hasSubscriptions: Boolean = false
    private var showWallet: Boolean = false
    private var showSubscription: Boolean = false

    /**
     * Read when the object is constructed, not from arguments, so it is read again on every
     * recreation; a null environment gives false.
     */
    init {
        hasSubscriptions = LiveStreamManager.appEnvironment?.hasSubscriptions() ?: false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments all three flags stay false, and any missing key also reads as false.
        arguments?.apply {
            hasInApp = getBoolean(ARG_HAS_INAPP)
            showWallet = getBoolean("show_wallet")
            showSubscription = getBoolean("show_subscription")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_settings_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new adapter is built for each new view, so the index properties below reflect the
        // flags read in onCreate.
        settingsPagerAdapter = SettingsPagerAdapter(hasInApp, hasSubscriptions, childFragmentManager)
        view.findViewById<ViewPager>(R.id.settingsViewPager).run {
            offscreenPageLimit = 2
            adapter = settingsPagerAdapter

            // Wallet wins when both flags are set; a null adapter falls back to the first page.
            if (showWallet) {
                currentItem = settingsPagerAdapter?.walletIndex ?: 0
            } else if (showSubscription) {
                currentItem = settingsPagerAdapter?.subscriptionIndex ?: 0
            }
        }

        view.findViewById<TabLayout>(R.id.settingsTabLayout)
                .setupWithViewPager(view.findViewById(R.id.settingsViewPager))

        // One page or none hides the tab strip (count 1 gives GONE, count 3 gives VISIBLE).
        view.findViewById<TabLayout>(R.id.settingsTabLayout).visibility =
                if ((this.settingsPagerAdapter?.count ?: 0) <= 1)
                    View.GONE
                else
                    View.VISIBLE

        if (isDebug) {
            setupDebugLabel()
        } else {
            view.findViewById<TextView>(R.id.settingsDebugTextView).apply {
                visibility = View.GONE
            }
        }

    }

    /**
     * Must only be called while the view exists, since view!! throws before onCreateView or after
     * onDestroyView.
     */
    fun setSelectedTab(index: Int) {
        view!!.apply {
            findViewById<ViewPager>(R.id.settingsViewPager).currentItem = index
        }
    }

    /**
     * Returns null while the fragment is not added, so the getters below fall through to the
     * adapter.
     */
    private inline fun <reified T : Fragment> addedChild(): T? =
            if (isAdded) childFragmentManager.fragments.filterIsInstance<T>().firstOrNull() else null

    /**
     * The safe cast yields null if page 0 is not a SettingsFragment.
     */
    val profileFragment: SettingsFragment?
        get() = addedChild<SettingsFragment>() ?: settingsPagerAdapter?.getItem(0) as? SettingsFragment

    /**
     * A null adapter gives index 0, and the cast then yields null unless that page is a
     * WalletFragment.
     */
    val walletFragment: WalletFragment?
        get() = addedChild<WalletFragment>() ?: settingsPagerAdapter?.getItem(settingsPagerAdapter?.walletIndex ?: 0) as? WalletFragment


    private fun setupDebugLabel() {
        view?.findViewById<TextView>(R.id.settingsDebugTextView)?.run {
            // Copies the label's current text, then hides the label even when no context is
            // available.
            setOnClickListener {
                val menuItemString = findViewById<TextView>(R.id.settingsDebugTextView).text.toString()
                this@SettingsPagerFragment.context?.also { context ->
                    ContextCompat.getSystemService(context, ClipboardManager::class.java)
                            ?.setPrimaryClip(ClipData.newPlainText("Debug Information", menuItemString))
                    Toast.makeText(context, "Debug information copied to clipboard!", Toast.LENGTH_SHORT).show()
                }
                visibility = View.GONE
            }
        }

        view?.findViewById<TextView>(R.id.settingsDebugTextView)?.run {
            // Null id or username are printed as the text "null" rather than omitted.
            text = """Debug Information:
userId: `${UserDetails.getInstance().id ?: "null"}`
userHash: `${AccountCredentials.getUserHash()}`
username: `${UserDetails.getInstance().username ?: "null"}`
API URL: `https://api.backend.example/v1.3/`
App Version: ${getAppVersion()}
Device: ${getDeviceName()} | ${getAndroidVersion()}
""".trimIndent()
            visibility = View.VISIBLE
        }
    }

    /**
     * A lookup failure after versionName is set keeps that name. With no activity the name becomes
     * "Error" and the code 0.
     */
    private fun getAppVersion(): String {
        var versionName = "Version Name not found"
        var versionCode = 0L
        try {
            versionName = activity?.packageManager?.getPackageInfo(activity?.packageName
                    ?: "", 0)?.versionName ?: "Error"

            // API 28 and later report the long version code; older releases widen the int code.
            versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                activity?.packageManager?.getPackageInfo(activity?.packageName
                        ?: "", 0)?.longVersionCode ?: 0
            } else {
                (activity?.packageManager?.getPackageInfo(activity?.packageName
                        ?: "", 0)?.versionCode ?: 0).toLong()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("SettingsFragment", "Exception Version Name. ", e)
        }
        return getString(R.string.version, versionName, versionCode.toString())
    }

    private fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL

        // Avoids repeating the maker: "samsung" with model "samsung SM-A" gives "Samsung SM-A",
        // while "Google" with "Pixel 7" gives "Google Pixel 7".
        return if (model.lowercase(Locale.getDefault())
                        .startsWith(manufacturer.lowercase(Locale.getDefault()))) {
            capitalize(model)
        } else {
            capitalize(manufacturer) + " " + model
        }
    }

    /**
     * Null or empty gives "", a leading capital returns the input unchanged, otherwise only the
     * first character is upper-cased ("xiaomi" gives "Xiaomi").
     */
    private fun capitalize(str: String?): String {
        if (str.isNullOrEmpty()) {
            return ""
        }
        val first = str[0]
        if (Character.isUpperCase(first)) {
            return str
        }
        return Character.toUpperCase(first).toString() + str.substring(1)
    }

    /**
     * Falls back to the adapter's last page, so the adapter must be non-null when no
     * SubscriptionFragment is attached; a non-subscription last page means nothing is called.
     */
    fun notifySubscriptionFragment() {
        (addedChild<SubscriptionFragment>() ?: this.settingsPagerAdapter?.getItem(this.settingsPagerAdapter!!.count -1) as? SubscriptionFragment)
            ?.subscriptionsReceived()
    }

    /**
     * For SDK 33 with release "13" this yields "Android SDK: 33 (aOS 13)".
     */
    private fun getAndroidVersion(): String {
        val release = Build.VERSION.RELEASE
        val sdkVersion = Build.VERSION.SDK_INT
        return "Android SDK: $sdkVersion (aOS $release)"
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment SettingsPagerFragment.
         */
        @JvmStatic
        fun newInstance(
                showWallet: Boolean,
                hasInApp: Boolean,
                showSubscription: Boolean
        ) =
                SettingsPagerFragment().apply {
                    // Stored as arguments so the flags are restored in onCreate after the fragment
                    // is recreated.
                    arguments = Bundle().apply {
                        putBoolean(ARG_HAS_INAPP, hasInApp)
                        putBoolean("show_wallet", showWallet)
                        putBoolean("show_subscription", showSubscription)
                    }
                }
    }
}
