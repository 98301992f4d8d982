/*
 * Shows a post as an optional first row, then its comment rows, then an optional footer row with a
 * progress bar. headerCount is 1 while postItem is set and 0 otherwise, and every conversion
 * between adapter position and comment index adds or subtracts it. Comments live in a local list:
 * setComments replaces it, addOlderComments appends and addNewerComments prepends, while
 * firstCommentId and lastCommentId expose the ids at its two ends. Comments by blocked owners stay
 * collapsed behind a placeholder until tapped. Like and menu taps go to the ActionListener along
 * with the row's current adapter position.
 */
package com.talnotec.app.main.comments.adapter

import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talnotec.app.R
import com.talnotec.app.data.models.response.homefeed.CommentContentItem
import com.talnotec.app.data.models.response.homefeed.Post
import com.talnotec.app.main.comments.data.PostItemFromComments
import com.talnotec.app.main.comments.viewholders.ViewHolderCommentItem
import com.talnotec.app.main.homefeed.viewholders.ViewHolderFooter
import com.talnotec.app.main.widget.PostItemView
import com.talnotec.app.utility.TimeFormatUtil
import com.talnotec.app.utility.UserDetails
import com.talnotec.app.utility.Utils
import java.util.Date

/**
 * The post on top, then its comments, then a loading footer while older comments are requested
 */
class CommentsRecyclerViewAdapter(private val postCallback: PostItemView.Callback,
                                  private val actionListener: ActionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Full refresh is needed because setting or clearing the post changes headerCount, which
     * shifts the position of every comment row by one.
     */
    var postItem: PostItemFromComments? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Index 0 is the row directly under the post, or row 0 when there is no post.
     */
    private val comments = ArrayList<CommentContentItem>()
    /**
     * Ids of blocked-owner comments the user has tapped open; they stay open across rebinds
     * because bindComment consults this set.
     */
    private val expandedCommentIds = HashSet<String>()

    /**
     * Adds or removes the trailing footer row, so the item count changes and the whole list is
     * refreshed.
     */
    var showLoader: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    interface ActionListener {
        fun onCommentLikeClick(comment: CommentContentItem, position: Int)
        fun onCommentMenuClick(view: View, comment: CommentContentItem, position: Int)
    }

    /**
     * Example: with a post present, comments[0] is at position 1; without one it is at position 0.
     */
    private val headerCount: Int
        get() = if (postItem != null) 1 else 0

    /**
     * Null when there are no comments.
     */
    val firstCommentId: String?
        get() = comments.firstOrNull()?.id

    val lastCommentId: String?
        get() = comments.lastOrNull()?.id

    fun setComments(items: List<CommentContentItem>) {
        comments.clear()
        comments.addAll(items)
        notifyDataSetChanged()
    }

    fun addOlderComments(items: List<CommentContentItem>) {
        comments.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Items keep their given order, so items[0] becomes the first comment row and the existing
     * comments shift down by items.size.
     */
    fun addNewerComments(items: List<CommentContentItem>) {
        comments.addAll(0, items)
        notifyDataSetChanged()
    }

    /**
     * Returns null for the post row, the footer or any out-of-range position because of getOrNull;
     * for example, position 0 with a post maps to index -1 and gives null.
     */
    fun getComment(position: Int): CommentContentItem? = comments.getOrNull(position - headerCount)

    /**
     * Inverse of getComment: a comment at index 2 with a post shown is at position 3; an unknown
     * id gives NO_POSITION.
     */
    fun findCommentPosition(commentId: String): Int {
        val index = comments.indexOfFirst { it.id == commentId }
        return if (index == -1) RecyclerView.NO_POSITION else index + headerCount
    }

    /**
     * The getComment check makes calls on the post row, the footer or a stale position do nothing
     * instead of removing the wrong comment.
     */
    fun removeComment(position: Int) {
        if (getComment(position) != null) {
            comments.removeAt(position - headerCount)
            notifyItemRemoved(position)
        }
    }

    /**
     * Changes the block flag on the post owner and on the owner of every comment by that user,
     * then rebinds everything so the placeholders update.
     */
    fun setOwnerBlocked(userId: String, blocked: Boolean) {
        postItem?.owner?.let { if (it.id == userId) it.setIsBlocked(blocked) }
        comments.forEach { if (it.owner.id == userId) it.owner.setIsBlocked(blocked) }
        notifyDataSetChanged()
    }

    /**
     * Example: a post, 5 comments and the loader give 1 + 5 + 1 = 7 rows.
     */
    override fun getItemCount(): Int = headerCount + comments.size + if (showLoader) 1 else 0

    /**
     * With a post and 5 comments: position 0 is the post, 1 to 5 are comments, and 6 and above are
     * the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position < headerCount -> TYPE_POST
            position < headerCount + comments.size -> TYPE_COMMENT
            else -> TYPE_FOOTER
        }
    }

    /**
     * Any view type other than post or comment gets the footer layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_POST -> PostViewHolder(inflater.inflate(R.layout.item_feed, parent, false))
            TYPE_COMMENT -> ViewHolderCommentItem(inflater.inflate(R.layout.item_post_comment, parent, false))
            else -> ViewHolderFooter(inflater.inflate(R.layout.item_feed_footer, parent, false))
        }
    }

    /**
     * Dispatches on the holder class; a post or comment that is no longer present at this position
     * is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PostViewHolder -> postItem?.let { holder.bind(it, position) }
            is ViewHolderCommentItem -> getComment(position)?.let { bindComment(holder, it) }
            is ViewHolderFooter -> if (showLoader) holder.showProgressBar() else holder.hideProgressBar()
        }
    }

    /**
     * The avatar source is chosen in order: the shared icon for artist or manager roles, then the
     * owner's own avatarUrl, then a gray placeholder drawable.
     */
    private fun bindComment(holder: ViewHolderCommentItem, comment: CommentContentItem) {
        val context = holder.itemView.context
        val owner = comment.owner

        holder.authorName.text = owner.username
        holder.avatarView.setUserTypeColor(owner.userTypeColor(context, true))
        when {
            Utils.isRoleArtistOrManager(owner.roleId) ->
                Glide.with(context).load(Uri.parse(Utils.getArtistIconUrl(context))).into(holder.profilePicture)
            owner.avatarUrl != null -> Glide.with(context).load(Uri.parse(owner.avatarUrl)).into(holder.profilePicture)
            else -> Glide.with(context).load(R.drawable.new_user_image_gray).into(holder.profilePicture)
        }

        // ts is treated as seconds and turned into milliseconds for Date; the 1000L makes the
        // multiplication use Long arithmetic.
        holder.date.text = TimeFormatUtil.getTimeAgo(Date(comment.ts * 1000L), Date())
        holder.likesNumber.text = Utils.getKNotation(comment.likes)
        holder.likesNumber.setTextColor(if (comment.isLiked) Utils.themeAttributeToColor(R.attr.colorAccent, context)
                else ContextCompat.getColor(context, R.color.grayColor))
        // The position is read when the click happens, not when the row was bound, so it follows
        // any removals or insertions made since then.
        holder.likesNumber.setOnClickListener {
            actionListener.onCommentLikeClick(comment, holder.adapterPosition)
        }
        holder.commentDotsMenuButton.setOnClickListener {
            actionListener.onCommentMenuClick(it, comment, holder.adapterPosition)
        }

        holder.message.text = highlightMentions(comment)

        // The message is hidden only while the owner is blocked and the user has not opened this
        // comment; tapping the placeholder records the id and rebinds just this row.
        val isHidden = owner.isBlocked && !expandedCommentIds.contains(comment.id)
        holder.blockedContentTextView.visibility = if (isHidden) View.VISIBLE else View.GONE
        holder.message.visibility = if (isHidden) View.GONE else View.VISIBLE
        holder.blockedContentTextView.setOnClickListener {
            expandedCommentIds.add(comment.id)
            notifyItemChanged(holder.adapterPosition)
        }
    }

    private fun highlightMentions(comment: CommentContentItem): CharSequence {
        val message = comment.msg ?: ""
        val spannable = SpannableString(message)
        comment.mentions?.forEach { user ->
            val mention = "@" + user.username
            var start = message.indexOf(mention)
            while (start >= 0) {
                spannable.setSpan(StyleSpan(Typeface.BOLD), start, start + mention.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                start = message.indexOf(mention, start + mention.length)
            }
        }
        return spannable
    }

    /**
     * Inner class so that it can pass the adapter's postCallback to the post view.
     */
    private inner class PostViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val postItemView: PostItemView = view.findViewById<PostItemView>(R.id.post_item_view)!!

        fun bind(item: PostItemFromComments, position: Int) {
            // A new Post is built from the comments-screen item on every bind.
            val post = Post(item)
            post.fanPost = item.isFanPost
            // Premium content is accessible when the post has no premium content, or when the
            // current user is an artist or manager, or when they are subscribed.
            val isPremiumAccessible = !post.isPremiumOrContainsPremiumMedia() || UserDetails.getInstance().isArtistOrManager || UserDetails.getInstance().isSubscribed
            postItemView.applyItem(PostItemView.PostItem(post, position, Int.MAX_VALUE, false, true, false, isPremiumAccessible))
            postItemView.setCallback(postCallback)
        }
    }

    /**
     * View types returned by getItemViewType and matched in onCreateViewHolder.
     */
    companion object {
        const val TYPE_POST = 1
        const val TYPE_COMMENT = 2
        const val TYPE_FOOTER = 3
    }
}
