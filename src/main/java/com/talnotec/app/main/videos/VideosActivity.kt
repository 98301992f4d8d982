package com.talnotec.app.main.videos

import android.os.Bundle
import com.talnotec.app.R
import com.talnotec.app.main.mainActivity.BaseActivity
import java.util.Locale

class VideosActivity : BaseActivity() {

    override val childFragmentTag: String
        get() = BaseActivity.VIDEOS_FRAGMENT_TAG

    override val navigationDrawerItemId: Int
        get() = 6

    override val toolbarTitle: String
        get() = resources.getString(R.string.item_videos).uppercase(Locale.ENGLISH)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val assetId = intent.getStringExtra("assetId")
        val fromPost = intent.getBooleanExtra("fromPost", false)

        addFragment(VideosListFragment.newInstance(fromPost, assetId), childFragmentTag)

        clearAssetId()

    }
}
