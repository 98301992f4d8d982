/*
 * Plays one queue item at a time on an ExoPlayer, resolving the item's media id to a track URI
 * through the library. Each time playback starts it takes audio focus, a wifi lock and an
 * audio-becoming-noisy receiver, and pause and stop give them back. The player exists only between
 * prepareExoPlayer and releaseExoPlayer, so a null exoPlayer means none is loaded.
 * AudioFocusHandler pauses, ducks or resumes according to currentAudioFocusState, and
 * ExoPlayerEventListener turns player events into calls on callback. Calls to pause or skipTo do
 * nothing to playback until play has built a player.
 */
package com.talnotec.app.music

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import androidx.annotation.IntDef
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils

import com.talnotec.app.R
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import kotlin.annotation.AnnotationRetention

/**
 * The callback receives readiness, state changes, completion and errors, while library turns media
 * ids into track URI strings.
 */
class GigMusicPlayer(
        context: Context,
        private val library: MusicLibrary,
        val callback: Player.CallBack): Player<MediaSessionCompat.QueueItem> {

    /**
     * The focus state values are this class's own codes, kept in currentAudioFocusState, and are
     * separate from the AudioManager focus-change codes.
     */
    object Constants {
        const val PLAYER_VOLUME_NORMAL = 1.0f
        /**
         * Ducking plays at 0.2 of normal volume, so 20 percent.
         */
        const val PLAYER_VOLUME_DUCK = 0.2f
        const val PLAYBACK_SPEED_NORMAL = 1f

        const val STATE_AUDIO_FOCUS_ACQUIRED = 1
        const val STATE_AUDIO_FOCUS_LOST_CAN_DUCK = 3
        const val STATE_AUDIO_FOCUS_LOST_TRANSIENT = 4
        const val STATE_AUDIO_FOCUS_LOST = 2


        const val WIFI_LOCK_TAG = "gig_lock"
    }

    /**
     * The system services, the receiver registration and the player all use the application
     * context rather than the context passed in.
     */
    private val appContext = context.applicationContext

    private val audioManager =
            appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * resume acquires the lock, and pause, stop and track changes release it; the isHeld checks
     * keep one acquire paired with one release.
     */
    private val wifiLock = (appContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager)
            .createWifiLock(WifiManager.WIFI_MODE_FULL, Constants.WIFI_LOCK_TAG)

    private val noisyIntentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
    private val noisyBroadcastReceiver = NoisyBroadcast()

    /**
     * A new listener is assigned in prepareExoPlayer before a player exists, and releaseExoPlayer
     * reads it only when a player exists, so it is always set when used.
     */
    private lateinit var eventListener: ExoPlayerEventListener

    private val audioFocusListener = AudioFocusHandler()

    private var exoPlayer: SimpleExoPlayer? = null

    /**
     * The flag keeps registration single, because unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    private var isNoisyBroadcastRegistered = false
    /**
     * Set when a player is released; with no player, state reports STOPPED when this is true and
     * NONE otherwise.
     */
    private var isPlayerStopped = false

    /**
     * The media id of the loaded track, which onPlay compares with the incoming id to decide
     * whether to rebuild.
     */
    private var currentMediaId: String? = null

    /**
     * Starts as LOST, is set by requestAudioFocus, and is updated by AudioFocusHandler.
     */
    @AudioFocus private var currentAudioFocusState = Constants.STATE_AUDIO_FOCUS_LOST


    /**
     * Unlike pause, this discards the player, so the next play always builds a new one and starts
     * from the beginning.
     */
    override fun stop() {
        releaseAudioFocus()
        unregisterNoisyReceiver()
        releaseExoPlayer()
        releaseWifiLock()
    }

    override fun start() {}

    /**
     * The player and its position are kept, and only playWhenReady goes false, so a later play of
     * the same id resumes where it stopped.
     */
    override fun pause() {
        if (isPlayerInitialized()) setStartPlaying(false)
        releaseAudioFocus()
        releaseWifiLock()
        unregisterNoisyReceiver()
    }

    /**
     * If focus is denied, nothing plays and the focus state becomes LOST.
     */
    override fun play(item: MediaSessionCompat.QueueItem) {
        if (requestAudioFocus()) onPlay(item)
    }

    private fun onPlay(item: MediaSessionCompat.QueueItem) {
        val newMediaId = item.description.mediaId

        val isCurrentMediaIdNew = !TextUtils.equals(newMediaId, currentMediaId)
        // TextUtils.equals treats two nulls as equal. For example, with "a" loaded and paused,
        // play("a") skips the rebuild and continues; with "a" loaded and playing, it rebuilds and
        // starts over.
        val isPlayingSame = (!isCurrentMediaIdNew && isPlaying)

        // The player is rebuilt for a new track, a missing player, or when the same track is already playing
        if (isCurrentMediaIdNew || !isPlayerInitialized() || isPlayingSame) {
            currentMediaId = newMediaId
            releaseExoPlayer()
            releaseWifiLock()
            // If the URI is null, the callback gets an error and exoPlayer stays null, so resume
            // only takes the lock and registers the receiver.
            prepareExoPlayer(library.getTrackUri(newMediaId))
        }
        resume()

    }

    /**
     * The volume is set back to full here in case it was left ducked.
     */
    private fun resume() {
        acquireWifiLock()
        registerNoisyReceiver()
        if (isPlayerInitialized()) {
            exoPlayer?.volume = Constants.PLAYER_VOLUME_NORMAL
            setStartPlaying(true)
        }
    }

    private fun setStartPlaying(shouldPlay: Boolean) {
        if (isPlayerInitialized()) exoPlayer?.playWhenReady = shouldPlay
    }

    override fun skipTo(position: Long) {
        if (isPlayerInitialized()) {
            registerNoisyReceiver()
            exoPlayer?.seekTo(position)

        }
    }

    /**
     * playWhenReady shows intent, so this is true while buffering as well.
     */
    override val isPlaying: Boolean get() {
        return (isPlayerInitialized() && (exoPlayer?.playWhenReady ?: false))
    }

    /**
     * STATE_IDLE and STATE_ENDED both map to PAUSED, and STATE_READY counts as PLAYING only when
     * playWhenReady is true.
     */
    override val state: Int get() {
        if (!isPlayerInitialized()) return if (isPlayerStopped) PlaybackStateCompat.STATE_STOPPED else PlaybackStateCompat.STATE_NONE

        return when (exoPlayer?.playbackState) {
            ExoPlayer.STATE_IDLE -> {
                PlaybackStateCompat.STATE_PAUSED
            }
            ExoPlayer.STATE_BUFFERING -> {
                PlaybackStateCompat.STATE_BUFFERING
            }
            ExoPlayer.STATE_READY -> {
                if (exoPlayer?.playWhenReady == true) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
            }
            ExoPlayer.STATE_ENDED -> {
                PlaybackStateCompat.STATE_PAUSED
            }
            else -> PlaybackStateCompat.STATE_NONE
        }
    }


    /**
     * Returns -1 when no player exists.
     */
    override val currentStreamPosition get() = exoPlayer?.currentPosition ?: -1L

    override val playbackSpeed get() = exoPlayer?.playbackParameters?.speed ?: Constants.PLAYBACK_SPEED_NORMAL

    /**
     * The player reports C.TIME_UNSET until it knows the length, for example before preparation
     * finishes, and that is mapped to -1.
     */
    override val duration get() = if (!isPlayerInitialized() || exoPlayer?.duration == C.TIME_UNSET) -1L
    else exoPlayer?.duration ?: -1L

    private fun releaseAudioFocus() {
        if (isOreoOrAbove()) releaseAudioFocusOreo() else releaseAudioFocusBelowOreo()

    }

    private fun releaseAudioFocusBelowOreo() = audioManager.abandonAudioFocus(audioFocusListener)

    private fun releaseAudioFocusOreo() = audioManager.abandonAudioFocusRequest(createAudioFocusRequest())


    private fun isPlayerInitialized() = exoPlayer != null

    private fun registerNoisyReceiver() {
        if (!isNoisyBroadcastRegistered) {
            appContext.registerReceiver(
                    noisyBroadcastReceiver,
                    noisyIntentFilter
            )
            isNoisyBroadcastRegistered = true
        }
    }

    private fun unregisterNoisyReceiver() {
        if (isNoisyBroadcastRegistered) {
            appContext.unregisterReceiver(noisyBroadcastReceiver)
            isNoisyBroadcastRegistered = false
        }
    }

    /**
     * Only AUDIOFOCUS_REQUEST_GRANTED counts as success, and any other result records the state as
     * LOST.
     */
    private fun requestAudioFocus(): Boolean {
        val requestResult =
                if (isOreoOrAbove()) requestOreoAudioFocus()
                else requestBelowOreoAudioFocus()

        val isGranted = requestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        currentAudioFocusState =
                if (isGranted) Constants.STATE_AUDIO_FOCUS_ACQUIRED else Constants.STATE_AUDIO_FOCUS_LOST

        return isGranted
    }

    private fun isOreoOrAbove() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    private fun requestOreoAudioFocus() = audioManager.requestAudioFocus(createAudioFocusRequest())

    private fun createAudioFocusRequest(): AudioFocusRequest {
        val playbackAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build()

        // AUDIOFOCUS_GAIN asks for focus with no set end, and later changes go to
        // audioFocusListener.
        return AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(playbackAttributes)
                .setOnAudioFocusChangeListener(audioFocusListener)
                .build()
    }

    /**
     * Before Oreo, focus is requested by stream type with the same listener.
     */
    private fun requestBelowOreoAudioFocus() = audioManager.requestAudioFocus(
            audioFocusListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN)

    /**
     * Ducks only while playing, so a paused player keeps its volume.
     */
    private fun onDuckRequired() {
        if (isPlaying) exoPlayer?.volume = Constants.PLAYER_VOLUME_DUCK
    }


    private fun acquireWifiLock() {
        if (!wifiLock.isHeld) wifiLock.acquire()
    }

    private fun releaseWifiLock() {
        if (wifiLock.isHeld) wifiLock.release()
    }

    /**
     * Setting exoPlayer to null makes isPlayerInitialized false, so every other method treats the
     * player as gone.
     */
    private fun releaseExoPlayer() {
        if (isPlayerInitialized()) {
           exoPlayer?.release()
           exoPlayer?.removeListener(eventListener)
           exoPlayer = null
           isPlayerStopped = true
       }
    }

    private fun prepareExoPlayer(track: String?) {
        if (track == null) {
            callback.onError("Track url is empty")
            return
        }
        // A fresh listener for each player lets releaseExoPlayer remove exactly the one attached
        // to the current player.
        eventListener = ExoPlayerEventListener()
        exoPlayer = SimpleExoPlayer.Builder(
                appContext,
                DefaultRenderersFactory(appContext))
                .setTrackSelector(DefaultTrackSelector(appContext))
                .setLoadControl(DefaultLoadControl())
                .build().apply {
            addListener(eventListener)
        }
        // Passing false for handleAudioFocus keeps ExoPlayer from managing focus itself, because
        // this class requests and abandons focus.
        exoPlayer?.setAudioAttributes(createExoPlayerAudioAttributes(), false)
        exoPlayer?.setMediaSource(createExoPlayerMediaSource(track), false)
        // prepare only starts loading, and sound begins when resume sets playWhenReady to true.
        exoPlayer?.prepare()
    }

    private fun createExoPlayerMediaSource(track: String): MediaSource {
        val userAgent = appContext.resources.getString(R.string.app_name)
        // The app name is the base for the user-agent string used in HTTP requests for the track.
        val dataSourceFactory = DefaultDataSourceFactory(appContext, Util.getUserAgent(appContext, userAgent))
        // Constant-bitrate seeking lets skipTo estimate positions in files that carry no seek
        // index.
        val extractorsFactory = DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)

        return ProgressiveMediaSource
                .Factory(dataSourceFactory)
                .setExtractorsFactory(extractorsFactory)
                .createMediaSource(MediaItem.fromUri(Uri.parse(track)))

    }

    private fun createExoPlayerAudioAttributes(): com.google.android.exoplayer2.audio.AudioAttributes =
            com.google.android.exoplayer2.audio.AudioAttributes.Builder()
                    .setContentType(C.CONTENT_TYPE_MUSIC)
                    .setUsage(C.USAGE_MEDIA)
                    .build()


    private fun onRestoreVolume() {
        if (isPlaying) exoPlayer?.volume = Constants.PLAYER_VOLUME_NORMAL
    }

    /**
     * The IntDef limits annotated values to the four focus constants, and with SOURCE retention
     * this is checked only by lint, not at runtime.
     */
    @IntDef(Constants.STATE_AUDIO_FOCUS_ACQUIRED,
        Constants.STATE_AUDIO_FOCUS_LOST,
        Constants.STATE_AUDIO_FOCUS_LOST_TRANSIENT,
        Constants.STATE_AUDIO_FOCUS_LOST_CAN_DUCK
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class AudioFocus


    /**
     * The noisy broadcast is usually sent when audio output is about to move to the speaker;
     * pausing also unregisters this receiver.
     */
    private inner class NoisyBroadcast: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent?.action) {
                if (isPlaying) {
                    this@GigMusicPlayer.pause()
                }
            }
        }
    }


    private inner class AudioFocusHandler: AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focusChange: Int) {
            // Trace: on CAN_DUCK the volume drops to 0.2 and the state becomes LOST_CAN_DUCK, then
            // on GAIN onRestoreVolume sets it to 1.0 and the state becomes ACQUIRED. After a
            // transient loss, GAIN calls resume instead.
            when (focusChange) {
                AudioManager.AUDIOFOCUS_GAIN -> {
                    when (currentAudioFocusState) {
                        Constants.STATE_AUDIO_FOCUS_LOST_TRANSIENT -> resume()
                        Constants.STATE_AUDIO_FOCUS_LOST_CAN_DUCK -> onRestoreVolume()
                    }
                    // This is assigned after the inner when so the branch above reads the state
                    // from before the gain.
                    currentAudioFocusState = Constants.STATE_AUDIO_FOCUS_ACQUIRED
                }

                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    currentAudioFocusState = Constants.STATE_AUDIO_FOCUS_LOST_TRANSIENT
                    setStartPlaying(false)

                }

                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                    currentAudioFocusState = Constants.STATE_AUDIO_FOCUS_LOST_CAN_DUCK
                    onDuckRequired()
                }

                // Permanent loss goes through the full pause, which abandons focus and releases
                // the lock and the receiver.
                AudioManager.AUDIOFOCUS_LOSS -> {
                    this@GigMusicPlayer.pause()
                }
            }
        }
    }


    /**
     * Reports the mapped state property rather than the raw playbackState, and STATE_ENDED
     * produces only onCompleted, not a state change.
     */
    private inner class ExoPlayerEventListener: com.google.android.exoplayer2.Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                ExoPlayer.STATE_IDLE, ExoPlayer.STATE_BUFFERING -> {
                    callback.onPlaybackStateChanged(state)
                }

                ExoPlayer.STATE_READY -> {
                    // onPlayerReady fires each time the player reaches READY, including after
                    // every buffering period, and always before the state change.
                    callback.onPlayerReady()
                    callback.onPlaybackStateChanged(state)
                }

                ExoPlayer.STATE_ENDED -> callback.onCompleted()
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            // The exception's message may be null, and it is passed on as it is.
            callback.onError(error.message)
        }
    }

}
