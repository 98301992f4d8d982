/*
 * Tapping a comment's author hands that owner to the adapter's mention listener, swapping artist
 * or manager roles for a dummy artist user.
 */
package com.talnotec.app.main.livestream

import android.view.View

import com.talnotec.app.data.models.response.homefeed.IUser
import com.talnotec.app.data.models.response.homefeed.User
import com.talnotec.app.utility.Utils

internal class LiveCommentsAdapterLiveCommentViewHolderMentionCommenterClosure(private val holder: LiveCommentsAdapter.LiveCommentViewHolder) : View.OnClickListener {

    override fun onClick(v: View?) {
        var mentionedUser: IUser? = holder.liveComment?.owner
        // Nothing happens when the comment or its owner is null, or when the holder is not bound
        // to a LiveCommentsAdapter.
        if (mentionedUser != null) {
            if (Utils.isRoleArtistOrManager(mentionedUser.roleId)) {
                mentionedUser = User.dummyArtistUser(holder.context)
            }
            (holder.bindingAdapter as? LiveCommentsAdapter)?.onMentionUserItemClickListener?.onUserSelected(mentionedUser!!, false)
        }
    }
}
