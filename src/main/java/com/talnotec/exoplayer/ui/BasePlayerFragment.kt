/*
 * Manages audio focus for fragments that host a player, asking the system for focus before
 * playback and reacting when other audio takes it. Subclasses call requestAudioFocus before
 * starting and releaseAudioFocus when done, and they implement the lost and gained hooks. Ducking
 * is handled here by lowering the shared player's volume. One listener instance serves both API
 * paths, and a state field records the last loss type, so regained focus either restores volume or
 * resumes playback. The AudioManager is fetched in onCreate, so no focus call may run before it.
 */
package com.talnotec.exoplayer.ui

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import androidx.annotation.IntDef
import androidx.fragment.app.Fragment
import com.talnotec.exoplayer.interfaces.TalnoTecPlayer

abstract class BasePlayerFragment : Fragment() {

    /**
     * A single instance, so abandonAudioFocus receives the same listener that requestAudioFocus
     * registered.
     */
    private val focusChangeListener = AudioFocusListener()

    /**
     * Last focus transition seen by the listener; it starts as lost and is read only when focus is
     * gained.
     */
    @AudioFocus
    private var currentAudioFocusState: Int = Constants.STATE_AUDIO_FOCUS_LOST

    private lateinit var audioManager: AudioManager

    var player: TalnoTecPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        audioManager = activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseAudioFocus()
    }

    /**
     * True only when the system grants focus immediately; any other result code returns false.
     */
    fun requestAudioFocus(): Boolean {
        val resultCode = if (isOreoOrAbove()) {
            requestAudioFocusOreoAndAbove()
        } else {
            requestAudioFocusBelowOreo()
        }

        return resultCode == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    private fun requestAudioFocusOreoAndAbove(): Int {
        return audioManager.requestAudioFocus(createAudioFocusRequest())
    }


    private fun requestAudioFocusBelowOreo() = audioManager.requestAudioFocus(
        focusChangeListener,
        AudioManager.STREAM_MUSIC,
        AudioManager.AUDIOFOCUS_GAIN
    )

    fun releaseAudioFocus() {
        if (isOreoOrAbove()) {
            releaseAudioFocusOreoAndAbove()
        } else {
            releaseAudioFocusBelowOreo()
        }
    }

    private fun releaseAudioFocusOreoAndAbove(): Int {
        return audioManager.abandonAudioFocusRequest(createAudioFocusRequest())
    }

    private fun releaseAudioFocusBelowOreo() = audioManager.abandonAudioFocus(focusChangeListener)

    /**
     * Builds a fresh request on each call, tagged as movie content for media playback, with the
     * shared listener attached.
     */
    private fun createAudioFocusRequest(): AudioFocusRequest {
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .build()

        val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(audioAttributes)
            .setOnAudioFocusChangeListener(focusChangeListener)
            .build()

        return focusRequest
    }

    private fun isOreoOrAbove() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    abstract fun onAudioFocusLost()
    abstract fun onAudioFocusGained()

    /**
     * Lowers the volume rather than pausing; does nothing while player is null.
     */
    fun onDuckRequired() {
        player?.setVolume(Constants.PLAYER_VOLUME_DUCK)
    }

    fun onRestoreVolume() {
        player?.setVolume(Constants.PLAYER_VOLUME_NORMAL)
    }

    private inner class AudioFocusListener : AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focusChange: Int) {
            // Example: a transient duck sets state 3 and lowers the volume to 0.2. The next gain
            // sees state 3 and restores 1.0 instead of calling onAudioFocusGained.
            when (focusChange) {
                AudioManager.AUDIOFOCUS_GAIN -> {
                    when (currentAudioFocusState) {
                        Constants.STATE_AUDIO_FOCUS_LOST_TRANSIENT -> onAudioFocusGained()
                        Constants.STATE_AUDIO_FOCUS_LOST_CAN_DUCK -> onRestoreVolume()
                        else -> {
                            onAudioFocusGained()
                        }
                    }
                    currentAudioFocusState = Constants.STATE_AUDIO_FOCUS_ACQUIRED
                }
                // Permanent loss only notifies the subclass; the stored state keeps its previous
                // value.
                AudioManager.AUDIOFOCUS_LOSS -> {
                    onAudioFocusLost()
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    currentAudioFocusState = Constants.STATE_AUDIO_FOCUS_LOST_TRANSIENT
                    onAudioFocusLost()
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                    currentAudioFocusState = Constants.STATE_AUDIO_FOCUS_LOST_CAN_DUCK
                    onDuckRequired()
                }
            }
        }
    }

    object Constants {
        const val STATE_AUDIO_FOCUS_ACQUIRED = 1
        const val STATE_AUDIO_FOCUS_LOST = 2
        const val STATE_AUDIO_FOCUS_LOST_CAN_DUCK = 3
        const val STATE_AUDIO_FOCUS_LOST_TRANSIENT = 4

        const val PLAYER_VOLUME_DUCK = 0.2f
        const val PLAYER_VOLUME_NORMAL = 1f
    }

    @IntDef(
        Constants.STATE_AUDIO_FOCUS_ACQUIRED,
        Constants.STATE_AUDIO_FOCUS_LOST,
        Constants.STATE_AUDIO_FOCUS_LOST_CAN_DUCK,
        Constants.STATE_AUDIO_FOCUS_LOST_TRANSIENT
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class AudioFocus
}
