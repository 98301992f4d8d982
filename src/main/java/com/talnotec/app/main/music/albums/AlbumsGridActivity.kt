/*
 * Hosts the album grid screen. onCreate builds an AlbumsGridFragment, hands it the launching
 * intent's assetId and adds it under the grid tag. After the base class handles service connect
 * and disconnect callbacks, they are passed to that same fragment.
 */
package com.talnotec.app.main.music.albums

import android.os.Bundle
import com.talnotec.app.R
import com.talnotec.app.main.mainActivity.BaseActivity

class AlbumsGridActivity : BaseActivity() {

    private lateinit var fragment: AlbumsGridFragment

    override fun getChildFragmentTag() = BaseActivity.ALBUMS_GRID_FRAGMENT_TAG

    override fun getNavigationDrawerItemId(): Int {
        return 7
    }

    override fun getToolbarTitle() =
        resources.getString(R.string.item_music).toUpperCase()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra is stored as a null string, so the fragment's arguments still contain
        // the key.
        val bundle =
            Bundle().apply { putString("assetId", intent.getStringExtra("assetId")) }

        fragment = AlbumsGridFragment()
        fragment.arguments = bundle
        addFragment(fragment, getChildFragmentTag())

        clearAssetId()
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        fragment.onConnected()
    }

    override fun onServiceDisconnected() {
        super.onServiceDisconnected()
        fragment.onDisconnected()
    }

}
