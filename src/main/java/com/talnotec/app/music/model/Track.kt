/*
 * Track data class that stores its ids and position as strings and its rate as an Int, alongside
 * its streaming services and MediaMetadataCompat.
 */
package com.talnotec.app.music.model

import android.support.v4.media.MediaMetadataCompat

data class Track(
    val id: String,
    val albumId: String,
    val title: String,
    val position: String,
    val rate: Int,
    val services: List<StreamingService>,
    val metaData: MediaMetadataCompat) {}
