/*
 * Plays a live stream URL, rebuilding the player on every play call and tearing it down in onStop.
 * The last URL is kept, so regaining audio focus calls play again with it and creates a fresh
 * player. Losing focus only pauses.
 */
package com.talnotec.exoplayer.ui

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talnotec.exoplayer.R
import com.talnotec.exoplayer.interfaces.MediaBufferingCallback
import com.talnotec.exoplayer.interfaces.PlayerCallback
import com.talnotec.exoplayer.player.LivePlayer
import com.google.android.exoplayer2.ui.PlayerView

class LivePlayerFragment : BasePlayerFragment() {

    private lateinit var playerView: PlayerView
    private var bufferingView: View? = null
    private var liveStreamUrl: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_liveplayer, container, false)
        playerView = view.findViewById<View>(R.id.player_view) as PlayerView
        // Buffering indicator taken from the player view's own layout. It is null if that layout
        // lacks it, which makes showPlayerViewBuffering a no-op.
        bufferingView = playerView
            .findViewById<View>(com.google.android.exoplayer2.ui.R.id.exo_buffering)
        return view
    }

    override fun onStop() {
        super.onStop()
        releasePlayer()
    }

    fun showPlayerViewBuffering() {
        bufferingView?.visibility = View.VISIBLE
    }

    fun play(streamUrl: String?) {
        liveStreamUrl = streamUrl
        // The old player is released first, so only one instance is attached to playerView.
        // Playback starts only when focus is granted.
        releasePlayer()
        initPlayer()

        if (requestAudioFocus()) {
            startVideo(streamUrl)
        }
    }

    fun releasePlayer() {
        player?.destroyPlayer()
        player = null
    }

    private fun initPlayer() {
        player = LivePlayer(activity, playerView)
        // Callbacks are wired only if the hosting activity implements each interface.
        if (activity is PlayerCallback) {
            player?.addPlayerCallback(activity as PlayerCallback)
        }
        if (activity is MediaBufferingCallback) {
            player?.addBufferingCallback(activity as MediaBufferingCallback)
        }
    }

    private fun startVideo(videoUrl: String?) {
        if (!videoUrl.isNullOrBlank()) {
            player?.setVideoPath(videoUrl)
            player?.startPlay()
        } else {
            Log.e(
                "LivePlayerFragment",
                "startVideo: Video URL was null or empty."
            )
        }
    }

    override fun onAudioFocusLost() {
        player?.pause()
    }

    override fun onAudioFocusGained() {
        // Replays from scratch; a blank but non-empty URL reaches startVideo and is only logged.
        if (!TextUtils.isEmpty(liveStreamUrl)) {
            play(liveStreamUrl)
        }
    }
}
