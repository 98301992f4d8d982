/*
 * Declares one string key constant inside an interface's companion object.
 */
package com.talnotec.app.music

interface AlbumMetaData {
    companion object {
        const val ALBUM_COVER_ASPECT_RATIO: String = "album_cover_aspect_ratio"
    }
}
