/*
 * Callbacks reporting a users list, an empty result, or a failure with its Throwable.
 */
package com.talnotec.app.main.comments

import com.talnotec.app.data.models.response.homefeed.User

interface MentionsProviderResponse {
    fun onResult(usersList: MutableList<User>)
    fun onEmptyResult()
    fun onFailedToRetrieve(t: Throwable)
}
