/*
 * Adds playback commands to the connection access defined by MediaConnectionProvider.
 */
package com.talnotec.app.music

import android.support.v4.media.MediaBrowserCompat

interface MediaPlaybackProvider: MediaConnectionProvider {
    fun playForItem(item: MediaBrowserCompat.MediaItem)
    fun play()
    fun pause()
    fun seekTo(position: Long)
}
