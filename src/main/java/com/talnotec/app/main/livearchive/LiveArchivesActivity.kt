/*
 * Hosts a LiveArchivesFragment inside the base activity's toolbar and drawer, passing on whether
 * the screen was opened from a post and which asset to show.
 */
package com.talnotec.app.main.livearchive

import android.os.Bundle
import com.talnotec.app.R
import com.talnotec.app.main.mainActivity.BaseActivity
import java.util.Locale

class LiveArchivesActivity : BaseActivity() {

    override fun getToolbarTitle(): String {
        return resources.getString(R.string.item_live_archives).uppercase(Locale.ENGLISH)
    }

    override fun getNavigationDrawerItemId(): Int {
        return 3
    }

    override fun getChildFragmentTag(): String {
        return LIVE_ARCHIVES_FRAGMENT_TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val assetId = intent.getStringExtra("assetId")

        // fromPost falls back to false when the extra is absent, and assetId is null if not
        // supplied.
        val fragment = LiveArchivesFragment.newInstance(intent.getBooleanExtra("fromPost", false), assetId)
        addFragment(fragment, getChildFragmentTag())

        // Runs only after the asset id has been read from the intent and handed to the fragment.
        clearAssetId()
    }

}
