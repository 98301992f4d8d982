/*
 * Callbacks for a posted live comment: a success flag, or error text that may be null.
 */
package com.talnotec.app.main.livestream

interface LiveCommentPresenter {

    fun onLiveCommentPosted(success: Boolean)

    fun onLiveCommentPostingSentError(error: String?)
}
