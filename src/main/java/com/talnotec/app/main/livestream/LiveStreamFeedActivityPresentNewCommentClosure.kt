/*
 * An item animator tied to one newly added comment. When a row animation finishes, a gift comment
 * plays its entry animation on the last row, and any other comment sets the flag for refreshing
 * comment ages at once.
 */
package com.talnotec.app.main.livestream

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import com.talnotec.app.data.models.response.live.LiveComment

class LiveStreamFeedActivityPresentNewCommentClosure(private val activity: LiveStreamFeedActivity, private val comment: LiveComment) :
    DefaultItemAnimator() {

    override fun onAnimationFinished(viewHolder: RecyclerView.ViewHolder) {
        super.onAnimationFinished(viewHolder)

        if (comment.gift != null) {
            // The new comment is taken to be the last row. If the safe-call chain yields null, for
            // example because no holder is laid out there, the last comment is marked not to
            // animate.
            val newlyAddedItem =
                activity.commentsRecyclerView.findViewHolderForLayoutPosition(activity.commentsRecyclerViewAdapter.itemCount - 1)

            (newlyAddedItem as? LiveCommentsAdapter.LiveCommentViewHolder)?.playEntryAnimation {
                activity.shouldRefreshCommentAges = true
            } ?: activity.commentsRecyclerViewAdapter.getCommentAt(activity.commentsRecyclerViewAdapter.getCommentCount() - 1)
                .setShouldAnimate(false)
        } else {
            activity.shouldRefreshCommentAges = true
        }
    }
}
