/*
 * Lets the services picker hand a chosen item and position to in-app playback.
 */
package com.talnotec.app.main.music.singlealbum

import android.support.v4.media.MediaBrowserCompat

interface PlayInAppCallback {
    fun playInApp(mediaItem: MediaBrowserCompat.MediaItem?, position: Int)
}
