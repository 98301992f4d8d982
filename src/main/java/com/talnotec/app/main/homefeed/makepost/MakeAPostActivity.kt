/*
 * Hosts a MakeAPostFragment and hands it the "MakeAPost" bundle from the launching intent as its
 * arguments. The bundle's is_fan_extra flag chooses between the fan-wall and home toolbar title
 * and drawer item.
 */
package com.talnotec.app.main.homefeed.makepost

import android.os.Bundle
import android.widget.FrameLayout
import com.talnotec.app.R
import com.talnotec.app.main.mainActivity.BaseActivity
import java.util.Locale

class MakeAPostActivity : BaseActivity() {

    private var isFanPost = false

    override fun onCreate(savedInstanceState: Bundle?) {


        // This is read before super.onCreate, so the flag is already set if the base class asks
        // for the title or drawer item during its own onCreate. A missing intent or bundle counts
        // as not a fan post.
        isFanPost = if (intent != null && intent.getBundleExtra("MakeAPost") != null) {
            val makePostBundle = intent.getBundleExtra("MakeAPost")
            makePostBundle!!.getBoolean("is_fan_extra", false)
        } else
            false


        super.onCreate(savedInstanceState)
        val makeAPostFragment = MakeAPostFragment()
        // The same bundle becomes the fragment's arguments, which are null when the extra is
        // absent.
        makeAPostFragment.arguments = intent.getBundleExtra("MakeAPost")

        addFragment(makeAPostFragment, getChildFragmentTag())

    }


    override fun getToolbarTitle(): String {
        return if (isFanPost) {
            resources.getString(R.string.item_fan_wall).toUpperCase(Locale.ENGLISH)
        } else {
            resources.getString(R.string.item_home).toUpperCase(Locale.ENGLISH)
        }
    }

    override fun getChildFragmentTag(): String {
        return BaseActivity.MAKE_POST_FRAGMENT_TAG
    }

    override fun getNavigationDrawerItemId(): Int {
        return if (isFanPost) 13 else 0
    }

    override fun setMusicGifVisibility(isVisible: Boolean) {
        super.setMusicGifVisibility(isVisible)
        // The extended bottom margin is set whatever isVisible is. If the container's params are
        // not FrameLayout params, nothing changes.
        val params = musicPlayerContainer.layoutParams as? FrameLayout.LayoutParams
        if (params != null) {
            params.bottomMargin =
                resources.getDimension(R.dimen.music_playing_image_extended_padding).toInt()
        }
    }

}
