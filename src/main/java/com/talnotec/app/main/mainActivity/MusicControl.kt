package com.talnotec.app.main.mainActivity

/**
 * Lets screens that play their own media pause and resume the music player.
 */
interface MusicControl {

    fun pauseMedia()

    fun playMedia()
}
