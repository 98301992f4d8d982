/*
 * A playback engine contract over item type T: commands and readable state, with CallBack
 * reporting errors, state changes, completion and readiness to its owner.
 */
package com.talnotec.app.music

interface Player<T> {

    fun play(item: T)
    fun start()
    fun pause()
    fun stop()
    fun skipTo(position: Long)
    val duration: Long
    val currentStreamPosition: Long
    val playbackSpeed: Float
    val isPlaying: Boolean
    val state: Int

    interface CallBack {
        fun onError(what: String?)
        fun onPlaybackStateChanged(state: Int)
        fun onCompleted()
        fun onPlayerReady()
    }
}
