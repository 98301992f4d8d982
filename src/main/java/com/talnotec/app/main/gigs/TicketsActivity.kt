/*
 * Hosts the gigs tickets screen by adding a GigsFragment under the gigs fragment tag and passing
 * it the "assetId" intent extra as its argument; the toolbar title comes from a string resource.
 */
package com.talnotec.app.main.gigs

import android.os.Bundle
import com.talnotec.app.R
import com.talnotec.app.main.gigs.gigs.GigsFragment
import com.talnotec.app.main.mainActivity.BaseActivity
import java.util.Locale

class TicketsActivity : BaseActivity() {

    override fun getChildFragmentTag(): String = BaseActivity.GIGS_FRAGMENT_TAG

    override fun getToolbarTitle(): String {
        // Upper-casing with a fixed English locale keeps the title the same on devices whose
        // default locale has its own case rules.
        return resources.getString(R.string.item_gigs_tickets).toUpperCase(Locale.ENGLISH)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = Bundle()
        bundle.putString("assetId", intent.getStringExtra("assetId"))

        val gigsFragment = GigsFragment()
        gigsFragment.arguments = bundle

        addFragment(gigsFragment, getChildFragmentTag())
    }

    override fun getNavigationDrawerItemId(): Int {
        return 4
    }
}
