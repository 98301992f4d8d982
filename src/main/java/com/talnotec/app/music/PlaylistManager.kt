package com.talnotec.app.music

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import kotlin.math.sign

class PlaylistManager(private val musicLibrary: MusicLibrary) {
    private val playingPlaylist = mutableListOf<MediaSessionCompat.QueueItem>()
    private var currentPosition: Int = NO_POSITION
    private fun getPositionInPlayList(mediaId: String): Int {
        if (playingPlaylist.isEmpty()) return NO_POSITION
        var position = 0
        playingPlaylist.forEach {
            if (it.description.mediaId == mediaId) {
                return position
            }
            position++
        }
        return NO_POSITION
    }
    /**
     * Replaces the whole queue with the item's album when the id is not queued, which also moves
     * currentPosition.
     */
    private fun getPlaylistForId(mediaId: String): List<MediaSessionCompat.QueueItem>{
        if (NO_POSITION == getPositionInPlayList(mediaId)) {
            createNewPlaylist(mediaId)
        }
        return playingPlaylist
    }
    fun updateCurrentDurationMetaData(
        duration: Long, onMetaDataUpdated: (MediaMetadataCompat) -> Unit,
        onMetaDataError: () -> Unit
    ) {
        val currentMediaId = getCurrentMediaId()
        var metaData = musicLibrary.getMetaDataByMediaId(currentMediaId)
        if (metaData == null) {
            onMetaDataError()
            return
        }
        // Callbacks fire only when a known duration replaces an unknown stored one; otherwise
        // neither is called.
        if (duration != TrackMetaData.DURATION_UNKNOWN) {
            if (metaData.bundle.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                    == TrackMetaData.DURATION_UNKNOWN) {
                metaData = musicLibrary.updateDurationMetaData(
                    currentMediaId,
                    duration
                )
                if (metaData == null) {
                    onMetaDataError()
                } else {
                    onMetaDataUpdated(metaData)
                }
            }
        }
    }

    fun getMediaItem(mediaId: String): MediaSessionCompat.QueueItem? {
        val playlist = getPlaylistForId(mediaId)
        val position = getPositionInPlayList(mediaId)
        if(position == NO_POSITION) return null
        return playlist[position]
    }

    /**
     * A null media id leaves the position unchanged; an id not in the queue sets NO_POSITION.
     */
    fun setPlaybackItem(item: MediaSessionCompat.QueueItem){
        item.description.mediaId?.let {
            currentPosition = getPositionInPlayList(it)
        }
    }

    fun getCurrentMediaId(): String? = getCurrentMedia()?.description?.mediaId
    fun getCurrentMedia(): MediaSessionCompat.QueueItem? {
        return if (currentPosition != NO_POSITION && !playingPlaylist.isEmpty()) {
            playingPlaylist[currentPosition]
        } else {
            null
        }
    }
    private fun createNewPlaylist(mediaId: String) {
        playingPlaylist.clear()
        musicLibrary.getAlbumByMediaId(mediaId).forEachIndexed(){ index,track ->
            if (track.mediaId == mediaId) currentPosition = index
            // The queue id is the track's hash, so equal tracks share an id.
            playingPlaylist.add(MediaSessionCompat.QueueItem(track, track.hashCode().toLong()))
        }
    }
    /**
     * Wraps rather than taking a modulo: with 5 items, 4 + 1 = 5 becomes 0, and 0 - 3 = -3 becomes
     * 4, the last item.
     */
    fun skipToPosition(numberOfItemsToSkip: Int, tries: Int = playingPlaylist.size) {
        var position = currentPosition + numberOfItemsToSkip
        if (position < 0) {
            position = playingPlaylist.size - 1
        }
        if (position >= playingPlaylist.size) {
            position = 0
        }
        currentPosition = position
        var mediaId: String? = playingPlaylist[position].description.mediaId
        // Keep moving one step in the same direction until a playable item is reached
        if (!musicLibrary.canBePlayed(mediaId) && tries > 1) {
            skipToPosition(numberOfItemsToSkip.sign * 1, tries - 1)
        }
    }

    companion object {
        /**
         * Sentinel index for "nothing selected".
         */
        const val NO_POSITION = -1
    }
}
