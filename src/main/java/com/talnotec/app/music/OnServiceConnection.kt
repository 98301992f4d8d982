/*
 * A two-method listener for connection and disconnection events.
 */
package com.talnotec.app.music

interface OnServiceConnection {
    fun onConnected()
    fun onDisconnected()
}
