/*
 * Base RecyclerView adapter for wall feeds: subclasses supply getItem, items and binding, and this
 * class keeps the loading-footer flag, the no-content holder and a like toggle that writes to
 * DatabaseHelper.
 */
package com.talnotec.app.main.wallbase

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.talnotec.app.R
import com.talnotec.app.data.DatabaseHelper
import com.talnotec.app.data.models.response.homefeed.Post

abstract class WallBaseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

     protected var showLoader: Boolean = false
    abstract fun getItem(position: Int): Post?
    class ViewHolderNoContent(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            itemView.findViewById<FrameLayout>(R.id.noContentContainer).setBackgroundColor(Color.TRANSPARENT)
        }
    }
    fun showLoading(status: Boolean) {
        showLoader = status
        notifyDataSetChanged()
    }
    /**
     * Writes the opposite of the post's current like state, so a liked post with 5 likes is stored
     * as unliked with 4. The LIKES payload lets the binding refresh only the likes.
     */
    fun updateLikes(post: Post, position: Int) {
        val liked = post.liked
        val postId = post.id
        if (liked) {
            val likes = post.likes - 1
            DatabaseHelper.getInstance().setLikesInDB(postId, likes)
            DatabaseHelper.getInstance().setUserLikedInDB(postId, false)
        } else {
            val likes = post.likes + 1
            DatabaseHelper.getInstance().setLikesInDB(postId, likes)
            DatabaseHelper.getInstance().setUserLikedInDB(postId, true)
        }
        notifyItemChanged(position, LIKES)
    }

    companion object {
        const val TYPE_FEED_ITEM = 2
        const val TYPE_FEED_FOOTER = 3
        const val LIKES = 4
        const val TYPE_NO_CONTENT = 6

    }
}
