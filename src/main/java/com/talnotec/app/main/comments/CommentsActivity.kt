/*
 * Hosts one comments fragment for the asset id in the Intent and adds it after a 700 ms delay
 * through a main-thread Handler. Any delayed work still pending is dropped in onDestroy. The
 * fan-post flag from the Intent selects the drawer item, and an OK result for request code 9
 * closes the screen.
 */
package com.talnotec.app.main.comments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.talnotec.app.R
import com.talnotec.app.main.mainActivity.BaseActivity

class CommentsActivity : BaseActivity() {

    private var isFanPost = false

    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the flag is already set before any base-class setup runs.
        isFanPost = intent.getBooleanExtra("is_fan_extra", false)
        super.onCreate(savedInstanceState)

        val commentsFragment: Fragment = CommentsFragment.newInstance(intent.getStringExtra("assetId"), isFanPost)

        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()

        // A fragment left under the same tag, such as one restored after recreation, is removed so
        // the delayed add does not leave two copies.
        val existingFragment = supportFragmentManager.findFragmentByTag(getChildFragmentTag())
        if (existingFragment != null)
            supportFragmentManager.beginTransaction().remove(existingFragment).commit()

        // The transaction begun above is committed only after 700 ms; commitAllowingStateLoss
        // avoids an exception if state was saved in the meantime.
        handler.postDelayed({
            fragmentTransaction.add(R.id.fragment_container, commentsFragment, getChildFragmentTag())
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            fragmentTransaction.commitAllowingStateLoss()
        }, 700)
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun getToolbarTitle(): String {
        return resources.getString(R.string.comments)
    }

    override fun getNavigationDrawerItemId(): Int {
        return if (isFanPost)
            13
        else 0
    }

    override fun getChildFragmentTag(): String {
        return BaseActivity.COMMENTS_FRAGMENT_TAG
    }

    override fun setMusicGifVisibility(isVisible: Boolean) {
        super.setMusicGifVisibility(isVisible)
        (musicPlayerContainer.layoutParams as? FrameLayout.LayoutParams)?.bottomMargin = resources.getDimension(R.dimen.music_playing_image_extended_padding).toInt()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 9
                && resultCode == Activity.RESULT_OK)
            finish()
    }
}
