/*
 * Holds only a listener interface for a chosen user and a flag giving its origin.
 */
package com.talnotec.app.main.mentions

import com.talnotec.app.data.models.response.homefeed.IUser

class MentionsRecyclerViewAdapterGeneric {

    interface OnMentionUserItemClickListener {
        fun onUserSelected(user: IUser, fromMentionsList: Boolean)
    }
}
