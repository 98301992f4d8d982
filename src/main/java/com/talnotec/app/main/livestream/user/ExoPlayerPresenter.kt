/*
 * Declares two actions, setViewer and unsetViewer, which take no arguments and return nothing.
 */
package com.talnotec.app.main.livestream.user

interface ExoPlayerPresenter {

    fun setViewer()

    fun unsetViewer()
}
