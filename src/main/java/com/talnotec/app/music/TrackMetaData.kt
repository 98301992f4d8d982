/*
 * Holds shared string keys and a negative duration constant in a companion object, reachable
 * without any implementation.
 */
package com.talnotec.app.music

interface TrackMetaData {

    companion object {
        const val ALBUM_ID = "album_id"
        const val TRACK_ITEM_RATE = "track_item_rate"
        const val DURATION_UNKNOWN: Long = -1L
    }
}
