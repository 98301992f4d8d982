/*
 * Gives access to a MediaBrowserConnection, which may be null.
 */
package com.talnotec.app.music

interface MediaConnectionProvider {
    fun getMediaConnection(): MediaBrowserConnection?
}
