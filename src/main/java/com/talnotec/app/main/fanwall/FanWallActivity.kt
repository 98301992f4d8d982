/*
 * Shows the fan wall inside the shared BaseActivity frame. It adds a FanWallFragment under the
 * fan-wall tag and turns on the fan-post button. Taps on that button go either to the subscription
 * screen or to the post composer, flagged as a fan post. An "assetId" extra, on launch or on a
 * later intent, opens that asset's comments once.
 */
package com.talnotec.app.main.fanwall

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.talnotec.app.R
import com.talnotec.app.account.AccountCredentials
import com.talnotec.app.main.homefeed.makepost.NewPost
import com.talnotec.app.main.homefeed.makepost.PostBundleBuilder
import com.talnotec.app.main.mainActivity.BaseActivity
import com.talnotec.app.main.navigation.NavigationRouter
import com.talnotec.app.utility.Utils
import java.util.Locale

/**
 * Represents the activity for the Fan Wall
 */
class FanWallActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a stored user hash the activity stops after the base setup, so no fragment is
        // added and the fan-post button is not set up.
        if (TextUtils.isEmpty(AccountCredentials.getUserHash())) {
            return  // Halt any initialisation
        }

        // Reuses a fragment already registered under the tag, such as one restored after
        // recreation, and creates a new one only when none is found.
        val fanWallFragment = getFragmentWithTag(getChildFragmentTag()) as? FanWallFragment ?: FanWallFragment()
        addFragment(fanWallFragment, getChildFragmentTag())

        fanPostTextView.setText(R.string.fan_post_button)
        fanPostTextView.visibility = View.VISIBLE

        handleAssetId(intent, fanWallFragment)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            (getFragmentWithTag(getChildFragmentTag()) as? FanWallFragment)?.let { handleAssetId(intent, it) }
        }
    }

    private fun handleAssetId(intent: Intent, fanWallFragment: FanWallFragment) {
        val assetId = intent.getStringExtra("assetId")
        if (assetId != null) {
            // Tells the fragment not to clear its cache, so the wall keeps its content while the
            // comments screen is on top.
            fanWallFragment.shouldClearCache = false
            NavigationRouter.goToCommentsActivity(assetId, this, true)
            // Removing the extra keeps a later pass over the same intent from opening the comments
            // again.
            intent.removeExtra("assetId")
        }
    }

    override fun onFanPostClicked() {
        if (Utils.shouldShowSubscriptionScreen(canAllFanUsersPost())) {
            NavigationRouter.goToSubscriptionActivity(this)
        } else {
            val postBundle = PostBundleBuilder()
                    .mediaType(NewPost.TYPE_NO_NEW_MEDIA)
                    .ratio(0f)
                    .build()
            // "is_fan_extra" is the key MakeAPostFragment reads to post to the fan wall and to
            // leave out the app's own media options.
            postBundle.putBoolean("is_fan_extra", true)
            NavigationRouter.goToMakeAPostActivity(postBundle, this)
        }
    }

    override fun getToolbarTitle(): String {
        return resources.getString(R.string.item_fan_wall).uppercase(Locale.ENGLISH)
    }

    override fun getChildFragmentTag(): String {
        return BaseActivity.FANWALL_FRAGMENT_TAG
    }

    override fun getNavigationDrawerItemId(): Int {
        return 13
    }
}
