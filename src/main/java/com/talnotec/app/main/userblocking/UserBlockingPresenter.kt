/*
 * Callbacks for reporting whether a block or unblock succeeded for one user ID, with an optional
 * failure message.
 */
package com.talnotec.app.main.userblocking

interface UserBlockingPresenter {
    fun onUserSuccessfullyBlocked(userId: String)
    fun onUserSuccessfullyUnblocked(userId: String)

    fun onFailedToBlockUser(userId: String, message: String?)
    fun onFailedToUnblockUser(userId: String, message: String?)
}
