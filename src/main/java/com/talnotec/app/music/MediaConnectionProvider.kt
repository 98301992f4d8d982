package com.talnotec.app.music

interface MediaConnectionProvider {
    val mediaConnection: MediaBrowserConnection
}
