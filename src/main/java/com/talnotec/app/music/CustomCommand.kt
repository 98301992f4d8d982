/*
 * Groups four command name strings as constants in an interface's companion object, so code that
 * sends commands and code that handles them share one value.
 */
package com.talnotec.app.music

interface CustomCommand {
    companion object {
        const val COMMAND_FORCE_STOP: String = "command-force-stop"
        const val COMMAND_REFRESH_ALBUM: String = "command-refresh_album"
        const val COMMAND_REFRESH_ALBUM_LIST: String = "command-refresh_album_list"
        const val COMMAND_FETCH_ALBUM_META: String = "fetch_album_meta"
    }
}
