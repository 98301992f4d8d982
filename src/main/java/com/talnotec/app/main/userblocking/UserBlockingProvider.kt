/*
 * Starts block and unblock requests by user ID, and inherits a cancel hook from
 * OnRxPresenterListener.
 */
package com.talnotec.app.main.userblocking

import com.talnotec.app.network.OnRxPresenterListener

interface UserBlockingProvider : OnRxPresenterListener {
    fun blockUser(userId: String)
    fun unblockUser(userId: String)
}
