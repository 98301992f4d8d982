/*
 * Plays one URL passed through arguments, with an optional layout. It builds a player in onResume
 * and destroys it in onStop, remembering the position. The fragment registers itself as a player
 * callback, so audio focus follows playback: play requests it, while pause and completion release
 * it.
 */
package com.talnotec.exoplayer.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.talnotec.exoplayer.R
import com.talnotec.exoplayer.interfaces.PlayerCallback
import com.talnotec.exoplayer.player.TalnoTecExoPlayer
import com.google.android.exoplayer2.ui.PlayerView

class PlayerFragment : BasePlayerFragment(), PlayerCallback {

    lateinit var playerView: PlayerView
    var url: String? = ""
    var layoutResourceId = R.layout.fragment_player
    var currentPosition: Long? = null

    companion object {
        const val PLAYER_FRAGMENT_TAG = "player_fragment_tag"
        const val URL_TO_PLAY = "url_to_play"
        const val PLAYER_FRAGMENT_LAYOUT_RESOURCE_ID = "layout_resource_id"

        /**
         * Both factories store the URL under URL_TO_PLAY; the one without a layout relies on
         * readArguments falling back to fragment_player.
         */
        fun newInstance(
            url: String,
            @LayoutRes layoutResourceId: Int
        ): PlayerFragment {
            val args = Bundle().apply {
                putString(URL_TO_PLAY, url)
                putInt(PLAYER_FRAGMENT_LAYOUT_RESOURCE_ID, layoutResourceId)
            }

            val fragment = PlayerFragment()
            fragment.arguments = args
            return fragment
        }

        fun newInstance(
            url: String): PlayerFragment {
            val args = Bundle().apply {
                putString(URL_TO_PLAY, url)
            }

            val fragment = PlayerFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        readArguments()
        val view = inflater.inflate(
           layoutResourceId, container, false
        )
        playerView = view.findViewById<View>(R.id.player_view) as PlayerView
        return view
    }

    override fun onResume() {
        super.onResume()
        initPlayer()
        player?.setVideoPath(url)
        // Resuming after a stop restores the saved position before starting.
        if (currentPosition != null) player?.setResumePosition(currentPosition!!)

        if (requestAudioFocus()) { player?.startPlay() }
        // A saved position means this is a return from onStop, so playback is left paused at that
        // point.
        if (currentPosition != null) player?.pause()
    }

    override fun onStop() {
        super.onStop()
        // The position is captured before the player is destroyed, so the next onResume can seek
        // back to it.
        currentPosition = player?.getCurrentPosition()
        player?.destroyPlayer()
        player = null
    }

    private fun readArguments() {
        arguments?.apply {
            // When arguments exist but lack a URL, url becomes null, replacing the empty default.
            url = getString(URL_TO_PLAY)
            layoutResourceId = getInt(PLAYER_FRAGMENT_LAYOUT_RESOURCE_ID, R.layout.fragment_player)
        }
    }

    private fun initPlayer() {
        player = TalnoTecExoPlayer(activity, playerView)
        // Self-registration drives audio focus through onVideoPlay, onVideoPause and
        // onVideoCompleted.
        player?.addPlayerCallback(this)
        if (activity is PlayerCallback) {
            player?.addPlayerCallback(activity as PlayerCallback)
        }
    }

    override fun onVideoIdle() {
    }

    override fun onVideoError(exeption: Exception?) {
    }

    override fun onVideoResume() {
    }

    override fun onAudioFocusLost() {
        player?.pause()
    }

    override fun onAudioFocusGained() {
        // Resumes the existing player rather than rebuilding it, unlike the live variant.
        player?.play()
    }

    override fun onVideoPlay() {
        requestAudioFocus()
    }

    override fun onVideoCompleted() {
        releaseAudioFocus()
    }

    override fun onVideoPause() {
        releaseAudioFocus()
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {

    }
}
