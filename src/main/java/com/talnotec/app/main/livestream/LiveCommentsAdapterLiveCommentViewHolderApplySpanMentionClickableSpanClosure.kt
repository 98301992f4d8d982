/*
 * Tapping a mention span hands that user to the adapter's mention listener, swapping artist or
 * manager roles for a dummy artist user; drawing is left unstyled.
 */
package com.talnotec.app.main.livestream

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.talnotec.app.data.models.response.homefeed.IUser
import com.talnotec.app.data.models.response.homefeed.User
import com.talnotec.app.utility.Utils

class LiveCommentsAdapterLiveCommentViewHolderApplySpanMentionClickableSpanClosure(
    private val holder: LiveCommentsAdapter.LiveCommentViewHolder,
    private val user: IUser
) : ClickableSpan() {

    /**
     * The tap is silently dropped when the holder's binding adapter is not a LiveCommentsAdapter
     * or no listener is set.
     */
    override fun onClick(widget: View) {
        var mentionedUser = user
        if (Utils.isRoleArtistOrManager(mentionedUser.roleId)) {
            mentionedUser = User.dummyArtistUser(holder.context)
        }
        (holder.bindingAdapter as? LiveCommentsAdapter)?.onMentionUserItemClickListener?.onUserSelected(mentionedUser, false)
    }

    override fun updateDrawState(ds: TextPaint) {
        // Left empty so the mention keeps the surrounding text style
    }
}
