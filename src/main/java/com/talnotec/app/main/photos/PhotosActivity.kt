/*
 * Hosts the photos screen in the shared base activity, reading an asset id and a post flag from
 * the launching intent and adding an artist or fan photos fragment, chosen by the current user's
 * role, under the photos tag.
 */
package com.talnotec.app.main.photos

import android.os.Bundle
import com.talnotec.app.R
import com.talnotec.app.main.mainActivity.BaseActivity
import com.talnotec.app.main.photos.artist.ArtistPhotosFragment
import com.talnotec.app.main.photos.fan.FanPhotosFragment
import com.talnotec.app.utility.UserDetails
import java.util.Locale

class PhotosActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val assetId = intent.getStringExtra("assetId")
        val fromPost = intent.getBooleanExtra("fromPost", false)
        // Only the artist variant gets the fromPost flag; the asset id is null when the intent
        // lacks it.
        val fragment: BasePhotosFragment = if (UserDetails.getInstance().isArtistOrManager)
            ArtistPhotosFragment.newInstance(fromPost, assetId)
        else FanPhotosFragment.newInstance(assetId)
        addFragment(fragment, getChildFragmentTag())

        clearAssetId()
    }

    override fun getNavigationDrawerItemId() = 5

    override fun getChildFragmentTag() = BaseActivity.PHOTOS_FRAGMENT_TAG

    override fun getToolbarTitle(): String =
        resources.getString(R.string.item_photos).toUpperCase(Locale.ENGLISH)

}
