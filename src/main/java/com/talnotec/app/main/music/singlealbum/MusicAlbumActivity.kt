/*
 * Hosts a single album screen. onCreate reads the album id from the launching intent, passes it to
 * a new MusicAlbumFragment as arguments and adds it under its tag. Service connection changes are
 * then forwarded to that fragment. The fragment field is lateinit, so those callbacks rely on
 * onCreate having run first.
 */
package com.talnotec.app.main.music.singlealbum

import android.os.Bundle
import com.talnotec.app.R
import com.talnotec.app.main.mainActivity.BaseActivity

class MusicAlbumActivity : BaseActivity() {

    override fun getChildFragmentTag(): String = BaseActivity.MUSIC_ALBUM_FRAGMENT_TAG
    lateinit var musicAlbumFragment: MusicAlbumFragment

    override fun getToolbarTitle() =
        resources.getString(R.string.item_music).toUpperCase()

    override fun shouldDisplayMusicGif(): Boolean = false

    override fun getNavigationDrawerItemId(): Int {
        return 7
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Falls back to 0 when the intent carries no album id.
        val albumId = intent.getIntExtra("album_id", 0)

        val bundle =
            Bundle().apply {
                putSerializable("album_id", albumId)
            }

        musicAlbumFragment = MusicAlbumFragment()
        musicAlbumFragment.arguments = bundle
        addFragment(musicAlbumFragment, getChildFragmentTag())
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        musicAlbumFragment.onConnected()
    }

    override fun onServiceDisconnected() {
        super.onServiceDisconnected()
        musicAlbumFragment.onDisconnected()
    }

}
