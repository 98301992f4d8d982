/*
 * Turns media-session commands into player and playlist operations and reports the results upward
 * through Callback. Session events enter through sessionCallback, and player events return through
 * the inner PlaybackCallback; both reach the same private handlers. These handlers keep
 * playlistManager's current item, the player and a play counter of 30 seconds in step. Each
 * reported state is built from the player's live position and speed plus the current queue id, so
 * it reflects the player at the moment it is built.
 */
package com.talnotec.app.music

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.MediaSessionCompat.QueueItem
import android.support.v4.media.session.PlaybackStateCompat
import java.util.concurrent.TimeUnit

class PlaybackManager(context: Context,
                      private val musicLibrary: MusicLibrary,
                      private val callback: Callback) {

    private val player: Player<MediaSessionCompat.QueueItem> =
        GigMusicPlayer(context, musicLibrary, PlaybackCallback())
    private val playlistManager = PlaylistManager(musicLibrary)
    private val mediaSessionCallback = MediaSessionCallback()
    private val musicCounter = MusicCounter(MUSIC_COUNTER, TimeUnit.SECONDS) {
        onCounterCompleted(it)
    }

    /**
     * Give this to the media session so its transport commands reach the handlers below.
     */
    val sessionCallback: MediaSessionCompat.Callback
        get() = mediaSessionCallback

    fun createErrorState(): PlaybackStateCompat {
        return createPlaybackState(PlaybackStateCompat.STATE_ERROR).build()
    }

    /**
     * Releasing is the same as stopping: the player, the counter and the callback all receive the
     * stop.
     */
    fun release() {
        onStop()
    }

    /**
     * Null when the playlist has no current item or that item has no media id.
     */
    val currentMediaId: String?
        get() = playlistManager.getCurrentMedia()?.description?.mediaId

    fun getPlaybackState(): PlaybackStateCompat {
        // Uses the player's own state code, whereas createErrorState forces STATE_ERROR.
        val builder = createPlaybackState(player.state)
        return builder.build()
    }

    /**
     * Called by the counter with the track id when it completes; registerPlay is handed two empty
     * lambdas.
     */
    private fun onCounterCompleted(trackId: String) {
        musicLibrary.registerPlay(trackId, {}, {})
    }

    /**
     * A null id (a plain play command) plays the playlist's current item again. An id that
     * getMediaItem cannot resolve ends in the error state through playForMediaItem.
     */
    private fun onPlay(mediaId: String?) {
        if (mediaId == null) {
            playForMediaItem(playlistManager.getCurrentMedia())
            return
        }
        val item = playlistManager.getMediaItem(mediaId)
        playForMediaItem(item)
    }

    private fun playForMediaItem(item: QueueItem?) {
        if (item == null) {
            updatePlaybackState("Item not found")
            return
        }
        val meta = item.description
        // Steps in order: the counter starts for this track, the playlist records it as current,
        // then the player starts and the callback is told. A null media id skips only the counter.
        startRegisterPlay(meta.mediaId)
        playlistManager.setPlaybackItem(item)
        player.play(item)
        callback.onPlaybackStart(item.description.mediaId)
    }

    private fun startRegisterPlay(mediaId: String?) {
        if (mediaId == null) {
            return
        }
        musicCounter.start(mediaId)
    }

    private fun onSkipToNext() {
        // skipToPosition gets 1 here and -1 in onSkipToPrevious. Whatever item the playlist then
        // reports as current is played, and its metadata is pushed afterwards.
        playlistManager.skipToPosition(1)
        playForMediaItem(playlistManager.getCurrentMedia())
        onUpdateMetaData()
    }

    private fun onSkipToPrevious() {
        playlistManager.skipToPosition(-1)
        playForMediaItem(playlistManager.getCurrentMedia())
        onUpdateMetaData()
    }

    private fun onSeekTo(pos: Long) {
        player.skipTo(pos)
        onUpdateMetaData()
    }

    private fun onPause() {
        // Guarded on isPlaying, so a pause while already paused neither notifies the callback nor
        // touches the counter.
        if (player.isPlaying) {
            player.pause()
            callback.onPlaybackPause(playlistManager.getCurrentMediaId())
            musicCounter.pause()
        }
    }

    private fun onStop() {
        // The state is built before player.stop(), so its position is read from the player before
        // it stops.
        val builder = createPlaybackState(PlaybackStateCompat.STATE_STOPPED)
        player.stop()
        callback.onPlaybackStop()
        musicCounter.stop()
        updatePlaybackState(builder.build())
    }

    private fun updatePlaybackState(error: String?) {
        updatePlaybackState(PlaybackStateCompat.STATE_ERROR)
    }

    private fun updatePlaybackState(state: PlaybackStateCompat) {
        callback.onPlaybackStateChanged(state)
    }

    private fun updatePlaybackState(state: Int) {
        val playbackState = createPlaybackState(state).build()
        callback.onPlaybackStateChanged(playbackState)
    }

    private fun createPlaybackState(state: Int): PlaybackStateCompat.Builder {
        // The position is stamped with elapsedRealtime and paired with speed so session clients
        // can extrapolate the live position. With no current item, the queue id is NO_QUEUE_ID
        // (-1).
        val position = player.currentStreamPosition
        val speed = player.playbackSpeed
        val activeId = playlistManager.getCurrentMedia()?.queueId ?: NO_QUEUE_ID
        val time = SystemClock.elapsedRealtime()
        return PlaybackStateCompat.Builder()
            .setActions(playbackActions)
            .setState(state, position, speed, time)
            .setActiveQueueItemId(activeId)
    }

    /**
     * Every built state advertises the same actions, whatever the state: next, previous, play,
     * pause, the play/pause toggle and stop.
     */
    private val playbackActions: Long
        get() = PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                PlaybackStateCompat.ACTION_PLAY or
                PlaybackStateCompat.ACTION_PAUSE or
                PlaybackStateCompat.ACTION_PLAY_PAUSE or
                PlaybackStateCompat.ACTION_STOP

    /**
     * If the library has no metadata for currentMediaId, an error state is reported instead.
     */
    private fun onUpdateMetaData() {
        val metaData = musicLibrary.getMetaDataByMediaId(
            this.currentMediaId)
        if (metaData == null) {
            updatePlaybackState(PlaybackStateCompat.STATE_ERROR)
        } else {
            callback.onMetaDataChanged(metaData)
        }
    }

    /**
     * Runs when the player is ready, passing its duration. The playlist updates the current item's
     * metadata and hands back the result, or the failure lambda reports an error state.
     */
    private fun onUpdateDurationMetaData(duration: Long) {
        playlistManager.updateCurrentDurationMetaData(duration, {
            callback.onMetaDataChanged(it)
        }, {
            updatePlaybackState(PlaybackStateCompat.STATE_ERROR)
        })
    }

    /**
     * Custom session commands; a null or unrecognized command is ignored.
     */
    private fun onCommand(command: String?, cmd: Bundle?) {
        when (command) {
            "command-refresh_album_list" -> callback.onRefreshAlbumsRequired()
            "command-refresh_album" -> callback.onRefreshAlbumDetailsRequired(cmd)
            "command-force-stop" -> callback.onForceStop()
            else -> {
            }
        }
    }

    private inner class MediaSessionCallback : MediaSessionCompat.Callback() {
        override fun onPlay() {
            this@PlaybackManager.onPlay(null)
        }

        override fun onSkipToNext() {
            this@PlaybackManager.onSkipToNext()
        }

        override fun onSkipToPrevious() {
            this@PlaybackManager.onSkipToPrevious()
        }

        override fun onSeekTo(pos: Long) {
            this@PlaybackManager.onSeekTo(pos)
        }

        override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
            this@PlaybackManager.onPlay(mediaId)
        }

        override fun onPause() {
            this@PlaybackManager.onPause()
        }

        override fun onStop() {
            this@PlaybackManager.onStop()
        }

        override fun onCommand(command: String?, extras: Bundle?, cb: ResultReceiver?) {
            // Only this command uses the ResultReceiver; every other command is forwarded without
            // it.
            if (command == "fetch_album_meta") {
                callback.onFetchAlbumMetadata(extras, cb)
                return
            }
            this@PlaybackManager.onCommand(command, extras)
        }
    }

    private inner class PlaybackCallback: Player.CallBack {

        override fun onError(what: String?) {
            this@PlaybackManager.updatePlaybackState(what)
        }

        override fun onPlaybackStateChanged(state: Int) {
            this@PlaybackManager.updatePlaybackState(state)
        }

        /**
         * A finished track advances the same way a user skip does.
         */
        override fun onCompleted() {
            this@PlaybackManager.onSkipToNext()
        }

        override fun onPlayerReady() {
            this@PlaybackManager.onUpdateDurationMetaData(player.duration)
        }
    }

    /**
     * Implemented by the owner of the media session to receive state, metadata and lifecycle
     * events plus the custom commands.
     */
    interface Callback {
        fun onMetaDataChanged(metadata: MediaMetadataCompat)
        fun onQueueUpdated(title: String?, newQueue: MutableList<QueueItem>)
        fun onPlaybackStateChanged(state: PlaybackStateCompat)
        fun onPlaybackStart(mediaId: String?)
        fun onPlaybackStop()
        fun onPlaybackPause(mediaId: String?)
        fun onForceStop()
        fun onRefreshAlbumsRequired()
        fun onRefreshAlbumDetailsRequired(params: Bundle?)
        fun onFetchAlbumMetadata(params: Bundle?, resultReceiver: ResultReceiver?)
    }

    companion object {
        const val MUSIC_COUNTER = 30L
        const val NO_QUEUE_ID: Long = -1
    }
}
