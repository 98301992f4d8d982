/*
 * Posts a live comment with mentioned user ids and an optional gift id, null by default.
 */
package com.talnotec.app.main.livestream

import com.talnotec.app.network.OnRxPresenterListener

interface LiveCommentProvider: OnRxPresenterListener {

    fun postLiveComment(message: String, mentionedUsersIds: List<String>, giftId: Int? = null)
}
