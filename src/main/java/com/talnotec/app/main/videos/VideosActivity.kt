/*
 * Opens the videos screen by giving BaseActivity its fragment tag, drawer item and upper-cased
 * title. It then adds a VideosListFragment built from the launching intent's extras.
 */
package com.talnotec.app.main.videos

import android.os.Bundle
import com.talnotec.app.R
import com.talnotec.app.main.mainActivity.BaseActivity
import java.util.Locale

class VideosActivity : BaseActivity() {

    override fun getChildFragmentTag(): String =
        BaseActivity.VIDEOS_FRAGMENT_TAG

    override fun getNavigationDrawerItemId(): Int =
        6

    override fun getToolbarTitle(): String =
        resources.getString(R.string.item_videos).uppercase(Locale.ENGLISH)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // assetId is null when the extra is absent, and fromPost falls back to false.
        val assetId = intent.getStringExtra("assetId")
        val fromPost = intent.getBooleanExtra("fromPost", false)

        addFragment(VideosListFragment.newInstance(fromPost, assetId), getChildFragmentTag())

        clearAssetId()

    }
}
