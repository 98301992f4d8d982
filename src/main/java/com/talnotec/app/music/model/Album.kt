/*
 * Groups an album's plain fields with its cover, track list and MediaMetadataCompat in one data
 * class, whose generated equality compares all six properties.
 */
package com.talnotec.app.music.model

import android.support.v4.media.MediaMetadataCompat

data class Album(
    val id: Int,
    val title: String,
    val releasedDate: String,
    val cover: AlbumCover,
    val trackList: List<Track>,
    val metaData: MediaMetadataCompat
)
