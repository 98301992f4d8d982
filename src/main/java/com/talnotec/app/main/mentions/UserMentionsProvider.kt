/*
 * Looks up users matching a username prefix; teardown comes through unSubscribe.
 */
package com.talnotec.app.main.mentions

import com.talnotec.app.network.OnRxPresenterListener

interface UserMentionsProvider : OnRxPresenterListener {
    fun findUserMentions(usernamePrefix: String?)
}
