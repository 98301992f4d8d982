/*
 * Hosts the Help screen: onCreate adds a new HelpFragment under the help fragment tag, and the
 * toolbar title is the help string upper-cased with a fixed English locale.
 */
package com.talnotec.app.main.help

import android.os.Bundle
import com.talnotec.app.R
import com.talnotec.app.main.mainActivity.BaseActivity
import java.util.Locale

/**
 * Represents the activity for Help
 */
class HelpActivity : BaseActivity() {

    override fun getChildFragmentTag(): String = BaseActivity.HELP_FRAGMENT_TAG

    override fun getToolbarTitle(): String {
        return resources.getString(R.string.item_help).toUpperCase(Locale.ENGLISH)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val helpFragment = HelpFragment()
        addFragment(helpFragment, getChildFragmentTag())
    }

    override fun getNavigationDrawerItemId(): Int {
        return 9
    }
}
