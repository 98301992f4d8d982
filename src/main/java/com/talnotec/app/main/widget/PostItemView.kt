/*
 * Binds one feed post to an inflated row layout: author header, relative time, a media thumbnail
 * (an attached photo or video, or a YouTube link found in the text), like and comment counts, a
 * premium gate and a blocked/offensive cover. applyItem is the entry point; it stores currentItem,
 * and the display helpers and every click handler read from it, so applyItem must run before any
 * tap is handled. All taps funnel through onClick into the host-supplied Callback, while
 * updateLikes and updateComments change the stored Post and redraw only their counter. The premium
 * icon runs a paired fade-and-width animation guarded by isAnimatingPremiumIcon.
 */
package com.talnotec.app.main.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequest
import com.talnotec.app.R
import com.talnotec.app.common.UrlIndexes
import com.talnotec.app.data.models.response.homefeed.Photo
import com.talnotec.app.data.models.response.homefeed.Post
import com.talnotec.app.data.models.response.homefeed.PostVideoUrls
import com.talnotec.app.data.models.response.homefeed.User
import com.talnotec.app.data.models.response.homefeed.Video
import com.talnotec.app.main.youtube.YoutubeUtil
import com.talnotec.app.utility.TimeFormatUtil
import com.talnotec.app.utility.UserDetails
import com.talnotec.app.utility.Utils
import com.talnotec.app.utility.extensions.isYoutube
import java.util.Calendar
import java.util.Date
import java.util.Locale

class PostItemView @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0,
                                             defStyleRes: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr, defStyleRes), View.OnClickListener {

    /**
     * Nullable, and every call goes through ?., so taps before setCallback are dropped silently
     * rather than failing.
     */
    internal var callBack: Callback? = null
    private lateinit var userDetailsContainer: View
    private lateinit var username: TextView
    private lateinit var avatarImage: ImageView
    private lateinit var timeText: TextView
    private lateinit var overflowImage: View
    private lateinit var descriptionText: EllipsisTextView
    private lateinit var premiumContainerLayout: View
    private lateinit var goToSubscriptionButton: Button
    private lateinit var imageItem: SimpleDraweeView
    private lateinit var blurredImageItem: SimpleDraweeView
    private lateinit var playIcon: View
    private lateinit var likeNumber: TextView
    private lateinit var commentNumber: TextView
    private lateinit var itemView: View
    private lateinit var postItemContainer: View
    private lateinit var premiumIconLabel: TextView
    internal lateinit var premiumTextLabel: TextView
    private lateinit var blockedContentView: TextView
    /**
     * Read by onClick, videoToPlay and the span callback; touching any of these before the first
     * applyItem throws UninitializedPropertyAccessException.
     */
    internal lateinit var currentItem: PostItem
    private lateinit var avatarView: AvatarView

    /**
     * -1 means the label width has not been captured yet; once captured it is reused as the target
     * of both the expand and the collapse animation.
     */
    private var premiumLabelWidth = -1
    /**
     * Only consulted when the blocked label is tapped; binding in applyItem never animates.
     */
    var shouldAnimateBlockedLabel = true

    init {
        initLayout(context)
    }


    private fun initLayout(context: Context) {
        // attachToRoot is true, so the layout becomes a child of this FrameLayout and the returned
        // view is this view, which is why findViewById on it reaches every child.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_post_item, this, true)
        initViews(view)
    }

    private fun initViews(view: View) {
        userDetailsContainer = view.findViewById(R.id.fan_details)
        username = view.findViewById(R.id.username)
        avatarImage = view.findViewById(R.id.profile_picture)
        avatarView = view.findViewById(R.id.avatar_view)
        timeText = view.findViewById(R.id.time_text)
        overflowImage = view.findViewById(R.id.overflow_button)
        descriptionText = view.findViewById(R.id.description_text)
        blurredImageItem = view.findViewById(R.id.blur_image)
        imageItem = view.findViewById(R.id.content_image)
        playIcon = view.findViewById(R.id.play_button)
        likeNumber = view.findViewById(R.id.like_text)
        commentNumber = view.findViewById(R.id.comments_text)
        premiumContainerLayout = view.findViewById(R.id.user_go_premium_layout)
        goToSubscriptionButton = view.findViewById(R.id.go_premium_button)
        itemView = view.findViewById(R.id.item_view)
        postItemContainer = view.findViewById(R.id.post_item_container)
        premiumIconLabel = view.findViewById(R.id.premium_item_icon_view)
        premiumTextLabel = view.findViewById(R.id.premium_item_text_view)
        blockedContentView = view.findViewById(R.id.blocked_content_text_view)

        // The italic font is applied once at construction rather than on every bind.
        val typeface = ResourcesCompat.getFont(context, R.font.roboto_font_italic)
        blockedContentView.typeface = typeface
    }

    /**
     * Runs on every applyItem; setting the same listener again just replaces it. It also calls
     * setupPremiumIconListener, which resets the premium text label's alpha to 0, hiding any label
     * left visible from a previous binding.
     */
    private fun setupListeners() {
        overflowImage.setOnClickListener(this)
        playIcon.setOnClickListener(this)
        likeNumber.setOnClickListener(this)
        commentNumber.setOnClickListener(this)
        blurredImageItem.setOnClickListener(this)
        imageItem.setOnClickListener(this)
        descriptionText.setOnClickListener(this)
        itemView.setOnClickListener(this)
        premiumContainerLayout.setOnClickListener(this)
        goToSubscriptionButton.setOnClickListener(this)
        // The "more" span inside the ellipsized text reports its own event, separate from a tap on
        // the description as a whole.
        descriptionText.setSpanClickCallback(object : EllipsisTextView.SpanClickCallback {
            override fun onSpanClicked(view: View) {
                callBack?.onMoreClick(currentItem.post.id)
            }
        })
        blockedContentView.setOnClickListener(this)

        setupPremiumIconListener()
    }

    /**
     * Dispatches by view id; a null view or an unlisted id does nothing. The play button uses
     * videoToPlay, which can fall back to a YouTube link in the text, but image taps go through
     * handleMediaClick, which only looks at attached media, so tapping the thumbnail of a
     * YouTube-only post fires no callback.
     */
    override fun onClick(v: View?) {
        when {
            v?.id == R.id.overflow_button -> callBack?.onOverflowClick(v, currentItem.post)
            v?.id == R.id.play_button -> callBack?.onPlayClick(videoToPlay)
            v?.id == R.id.content_image -> handleMediaClick()
            v?.id == R.id.blur_image -> handleMediaClick()
            v?.id == R.id.description_text -> callBack?.onDescriptionClick(v, currentItem.post.id)
            v?.id == R.id.item_view -> callBack?.onItemClick(currentItem.post.id)
            v?.id == R.id.user_go_premium_layout -> callBack?.onPremiumContainerClick(currentItem.post.id)
            v?.id == R.id.go_premium_button -> callBack?.onSubscribeButtonClick()
            v?.id == R.id.like_text -> callBack?.onLikeClick(v, currentItem.post, currentItem.position)
            v?.id == R.id.comments_text -> callBack?.onCommentsClick(v, currentItem.post.id)
            v?.id == R.id.blocked_content_text_view -> blockedLabelClicked(v, currentItem.post)
        }
    }

    private fun handleMediaClick() {
        if (currentItem.post.mediaIsPhoto()) {
            callBack?.onPhotoClick(currentItem.post.lastPhoto)
        } else if (currentItem.post.mediaIsVideo()) {
            callBack?.onPlayClick(currentItem.post.lastVideo)
        }
    }

    /**
     * Uncovers the row locally before notifying. isBlockedContentExpanded on the Post is not
     * touched here, so the next applyItem decides again from that flag.
     */
    private fun blockedLabelClicked(v: View?, post: Post) {
        displayViewsForBlockedUser(false, "", shouldAnimateBlockedLabel)
        callBack?.onBlockedLabelClick(post.id)
    }

    /**
     * Recomputed on every access: an attached lastVideo wins; otherwise a synthetic Video is built
     * from the first YouTube video link in the message, or null if there is none.
     */
    private val videoToPlay: Video?
        get() = if (currentItem.post.lastVideo != null) {
            currentItem.post.lastVideo
        } else {
            findVideo(currentItem.post.msg)
        }

    fun setCallback(callBack: Callback) {
        this.callBack = callBack
    }

    /**
     * currentItem is assigned before the display helpers because they read
     * currentItem.isContentVisible; displayViewsForBlockedUser does not read it, so it can run
     * first.
     */
    fun applyItem(item: PostItem) {
        with(item.post) {
            // For example, with isBlockedContentExpanded false and a blocked owner, the cover
            // shows the user_blocked string; once the flag is true the row is never covered,
            // whatever the owner or offensive state.
            val blockOffensive = !isBlockedContentExpanded && (owner.isBlocked || shouldShowOffensiveLabel())
            val blockedString = if (owner.isBlocked) itemView.context.getString(R.string.user_blocked)
            else itemView.context.getString(R.string.offensive_content)

            // The non-animated path also cancels fades still running from a previous binding of
            // this recycled view.
            displayViewsForBlockedUser(blockOffensive, blockedString, false) // no need animation when data is binded for the first time
            currentItem = item
            if (fanPost) {
                userDetailsContainer.visibility = View.VISIBLE
                username.text = owner.username
                avatarView.setUserTypeColor(owner.userTypeColor(context, true))
                loadAvatar(owner)
            } else {
                userDetailsContainer.visibility = View.GONE
            }
            timeText.text = constructDate(ts)
            // Later steps can override this: displayImage hides the icon for photos and deleted
            // media hides it too.
            playIcon.setVisible(item.isContentVisible && (mediaIsVideo() || findVideo(msg) != null))
            displayImage(this)
            displayLikes(this)
            displayPremium()
            displayComments(this)
            displayPremiumLabel(this)
            showDescription(msg)
            setupListeners()
            // Deleted media disables only the like counter; comments remain tappable.
            if (isMediaDeleted) {
                disableButton(likeNumber)
                playIcon.visibility = View.GONE
            } else {
                enableButton(likeNumber)
            }
        }
    }

    /**
     * isBlocked true hides the content container and both counters and shows the label; false does
     * the reverse. The animated path delegates to Utils.animateViewVisibility, while the direct
     * path resets alpha to 1 first, because an interrupted fade could otherwise leave a view
     * partly transparent.
     */
    private fun displayViewsForBlockedUser(isBlocked: Boolean, blockedString: String, animated: Boolean) {
        blockedContentView.text = blockedString
        val visibility = if (isBlocked) View.GONE else View.VISIBLE
        val blockedVisibility = if (isBlocked) View.VISIBLE else View.GONE

        if (animated) {
            Utils.animateViewVisibility(postItemContainer, visibility)
            Utils.animateViewVisibility(likeNumber, visibility)
            Utils.animateViewVisibility(commentNumber, visibility)
            Utils.animateViewVisibility(blockedContentView, blockedVisibility)
        } else {
            listOf(postItemContainer, likeNumber, commentNumber, blockedContentView).forEach { it.animate().cancel(); it.alpha = 1f }
            postItemContainer.setVisibility(visibility)
            likeNumber.setVisibility(visibility)
            commentNumber.setVisibility(visibility)
            blockedContentView.setVisibility(blockedVisibility)
        }
    }

    /**
     * Disabled state uses plain gray text; enableButton restores the grayColor resource.
     */
    private fun disableButton(actionButton: TextView) {
        actionButton.isEnabled = false
        actionButton.setTextColor(Color.GRAY)
    }

    private fun enableButton(actionButton: TextView) {
        actionButton.isEnabled = true
        actionButton.setTextColor(ContextCompat.getColor(context, R.color.grayColor))
    }

    /**
     * When content is hidden, displayImage returns before touching the blurred view, so this is
     * the step that hides a blurred image left over from an earlier binding.
     */
    private fun displayPremium() {
        if (currentItem.isContentVisible) {
            return
        }
        blurredImageItem.visibility = View.GONE
    }

    /**
     * Changes the Post held by currentItem in place, so any other holder of that same Post object
     * sees the new values; only the like row is redrawn.
     */
    fun updateLikes(isLiked: Boolean, numberOfLikes: Long) {
        currentItem.post.liked = isLiked
        currentItem.post.likes = numberOfLikes
        displayLikes(currentItem.post)
    }

    fun updateComments(numberOfComments: Long) {
        currentItem.post.comments = numberOfComments
        displayComments(currentItem.post)
    }

    private fun displayComments(post: Post) {
        commentNumber.text = Utils.getKNotation(post.comments)
    }

    /**
     * A liked post gets the theme accent tint on its icon and an unliked one gets grayColor; the
     * count text stays grayColor either way.
     */
    private fun displayLikes(post: Post) {
        val likeIcon = if (post.liked) R.drawable.like_blue else R.drawable.like
        val colorAccentAttribute = if (post.liked) Utils.themeAttributeToColor(R.attr.colorAccent, context) else ContextCompat.getColor(context, R.color.grayColor)
        val wrappedDrawable = Utils.wrapDrawable(context, likeIcon)
        likeNumber.setCompoundDrawablesWithIntrinsicBounds(wrappedDrawable, null, null, null)
        likeNumber.text = Utils.getKNotation(post.likes)
        likeNumber.setTextColor(ContextCompat.getColor(context, R.color.grayColor))
        Utils.applyTintColor(wrappedDrawable, colorAccentAttribute)
    }

    /**
     * Chooses a link and aspect ratio: a photo uses its own ratio and width-specific URL and hides
     * the play icon; a video uses its ratio and URL; otherwise a YouTube link in the text gives
     * its thumbnail at DEFAULT_THUMBNAIL_RATIO. With none of these, the link stays null and both
     * image views are hidden.
     */
    private fun displayImage(post: Post) {

        imageItem.setVisible(currentItem.isContentVisible)
        premiumContainerLayout.setVisible(!currentItem.isContentVisible)

        if (!currentItem.isContentVisible)
            return

        var link: String? = null
        var aspectRatio = 0f
        if (post.mediaIsPhoto()) {
            playIcon.setVisibility(View.GONE)
            aspectRatio = (post.lastPhoto.ratio)
            link = post.lastPhoto.widthSpecificPhotoUrl()

        } else if (post.mediaIsVideo()) {
            aspectRatio = (post.lastVideo.ratio)
            link = post.lastVideo.widthSpecificVideoUrl()
        } else {
            val video: Video? = findVideo(post.msg)
            if (video != null) {
                aspectRatio = DEFAULT_THUMBNAIL_RATIO
                link = video.thumb
            }
        }
        // Sized even when there is no link, in which case the ratio is still 0, but both views are
        // hidden just below.
        val params = Utils.expectedThumbnailSize(aspectRatio)
        params.gravity= Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL

        imageItem.layoutParams = params
        imageItem.setVisible(link != null)
        blurredImageItem.setVisible(link != null)
        if (link != null)
            loadImage(link, aspectRatio)
    }

    private fun displayPremiumLabel(post: Post) {
        // Shown only when the post is premium or carries premium media and the signed-in user is
        // an artist or manager.
        val visibility = if (post.isPremiumOrContainsPremiumMedia() && UserDetails.getInstance().isArtistOrManager) View.VISIBLE else View.GONE
        premiumIconLabel.visibility = visibility
    }

    private fun View.setVisible(isVisible: Boolean) {
        visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Both views use the same URL: the blurred backdrop goes through Utils.loadBlurImage and the
     * sharp image through a new Fresco controller.
     */
    private fun loadImage(url: String, aspectRatio: Float) {
        imageItem.setAspectRatio(aspectRatio)
        Utils.loadBlurImage(url, aspectRatio, blurredImageItem)

        val controller: DraweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequest.fromUri(url))
                .build()
        imageItem.controller = controller
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing avatar falls back to the gray
     * placeholder drawable; the background is cleared in both branches.
     */
    private fun loadAvatar(user: User) {
        val avatarUrl = user.avatarUrl

        if (!TextUtils.isEmpty(avatarUrl)) {
            val uri = Uri.parse(avatarUrl)
            avatarImage.background = null
            Glide.with(context).load(uri).into(avatarImage)
        } else {
            avatarImage.background = null
            Glide.with(context).load(R.drawable.new_user_image_gray).into(avatarImage)
        }
    }

    /**
     * ts is in seconds; for example ts = 90 becomes 90 000 ms before being compared with now by
     * TimeFormatUtil.getTimeAgo. NO_DATE (0) yields an empty string instead.
     */
    private fun constructDate(date: Long): String {
        if (date == NO_DATE) {
            return ""
        }
        val now = Calendar.getInstance()
        val currentTime = now.time
        val postTime = Date(date * TIME_MILLISECONDS)
        return TimeFormatUtil.getTimeAgo(
                postTime,
                currentTime
        )

    }

    /**
     * Only the first URL that is a YouTube video link counts; later links are ignored. The Video
     * carries a thumbnail built from the extracted id and the original URL as its YouTube URL.
     */
    private fun findVideo(postDescription: String): Video? {
        if (!TextUtils.isEmpty(postDescription)) {
            val underLineIndexes = Utils.findIfContainsUrls(postDescription)
            for (index in underLineIndexes.indices) {
                val url = underLineIndexes[index].url
                if (url.isYoutube() && YoutubeUtil.isYoutubeVideoLink(url)) {
                    val videoYoutubeId = YoutubeUtil.getYoutubeVideoId(url)
                    val video = Video()
                    video.thumb = "https://img.youtube.com/vi/$videoYoutubeId/hqdefault.jpg"
                    val videoUrls = PostVideoUrls()
                    videoUrls.setYoutubeUrl(url)
                    video.url = videoUrls
                    return video
                }
            }
        }
        return null
    }

    /**
     * Any new touch while part of the description is selected clears that selection; the event is
     * still passed to super, so the tap itself is handled as usual.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val selectionStart = Selection.getSelectionStart(descriptionText.text)
        val selectionEnd = Selection.getSelectionEnd(descriptionText.text)
        if (selectionStart != selectionEnd && ev?.actionMasked == MotionEvent.ACTION_DOWN) {
            // Selection happened -> cancel
            val text = descriptionText.text
            descriptionText.text = null // Cancel the text selection
            descriptionText.text = text
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * maxLines comes from the PostItem, whose default Int.MAX_VALUE means no cap. Each URL range
     * found gets a ClickSpan, and LinkMovementMethod is required for those spans to receive taps.
     */
    private fun showDescription(description: String) {
        if (TextUtils.isEmpty(description)) {
            descriptionText.setVisible(false)
            return
        }
        descriptionText.setVisible(true)
        descriptionText.maxLines = currentItem.maxDescriptionLines
        val urlIndexes: List<UrlIndexes> = Utils.findIfContainsUrls(description)
        val spannable = SpannableString(description)
        val color = ContextCompat.getColor(context, R.color.blackColor)
        for (indexes in urlIndexes) {
            val url = indexes.url
            val capitalisedProtocol = url.replace(indexes.protocol, indexes.protocol.toLowerCase(Locale.ENGLISH))
            val linkSpan = ClickSpan(color, capitalisedProtocol) {
                callBack?.onDescriptionUrlClick(it)
            }
            spannable.setSpan(linkSpan, indexes.start, indexes.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        descriptionText.text = spannable
        descriptionText.movementMethod = LinkMovementMethod.getInstance()

    }

    /**
     * Set when the show animation starts and cleared only when the hide fade ends; while true,
     * touches on the premium icon are consumed and ignored.
     */
    var isAnimatingPremiumIcon = false
    private fun setupPremiumIconListener() {

        premiumTextLabel.alpha = 0f

        // Returning true consumes every event of the gesture; the first one starts the show
        // animation and sets the flag, so later move and up events are ignored.
        premiumIconLabel.setOnTouchListener(
                object : View.OnTouchListener {
                    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                        if (isAnimatingPremiumIcon) return true
                        showPremiumTextLabel()
                        return true
                    }
                }
        )
    }

    private fun showPremiumTextLabel() {

        isAnimatingPremiumIcon = true

        with(premiumTextLabel) {

            visibility = View.VISIBLE
            alpha = 0f

            // The width is taken once from the label's current width and kept for later
            // animations.
            if (premiumLabelWidth == -1)
                premiumLabelWidth = premiumTextLabel.width

            // Completion of the fade-in is handled by PostItemViewShowPremiumTextLabelClosure,
            // which receives this view.
            animate()
                    .alpha(1f)
                    .setDuration(150)
                    .setListener(PostItemViewShowPremiumTextLabelClosure(this@PostItemView))

            // Grows the layout width from 0 to the captured width over the same 150 ms as the
            // fade; a non-Int animated value falls back to 0.
            ValueAnimator.ofInt(0, premiumLabelWidth).setDuration(150).apply {
                addUpdateListener { animator ->
                    premiumTextLabel.layoutParams.width = (animator?.animatedValue as? Int) ?: 0
                    premiumTextLabel.requestLayout()
                }
                start()
            }
        }
    }

    /**
     * Reverses the show animation over 300 ms. At the end of the fade the label becomes INVISIBLE,
     * so it keeps its space, and the flag is cleared, accepting taps again. The width animator
     * runs on its own without a listener.
     */
    internal fun hidePremiumTextLabel() {

        with(premiumTextLabel) {

            animate()
                    .alpha(0f)
                    .setDuration(300)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            visibility = View.INVISIBLE
                            isAnimatingPremiumIcon = false
                        }
                    })

            ValueAnimator.ofInt(premiumLabelWidth, 0)
                    .setDuration(300)
                    .apply {
                        addUpdateListener { animator ->
                            premiumTextLabel.layoutParams.width = (animator?.animatedValue as? Int) ?: 0
                            premiumTextLabel.requestLayout()
                        }
                        start()
                    }
        }
    }


    /**
     * position is passed back in onLikeClick. isContentVisible defaults to false, so media stays
     * behind the premium container unless the caller sets it.
     */
    data class PostItem(
            val post: Post,
            val position: Int,
            val maxDescriptionLines: Int = Int.MAX_VALUE,
            val isEditAllowed: Boolean = false,
            val isReportAllowed: Boolean = false,
            val isEditVisible: Boolean = false,
            val isContentVisible: Boolean = false
    )

    /**
     * Implemented by the host; every event this view raises reports the post, its id, a media
     * model or a URL through here.
     */
    interface Callback {
        fun onEditClick(view: View, post: Post)
        fun onLikeClick(view: View?, post: Post, position: Int)
        fun onCommentsClick(view: View?, postId: String)
        fun onShareClick(view: View, postId: String)
        fun onDescriptionClick(view: View?, postId: String)
        fun onMoreClick(postId: String)
        fun onItemClick(postId: String)
        fun onOverflowClick(view: View?, post: Post)
        fun onPhotoClick(photoModel: Photo)
        fun onPlayClick(video: Video?)
        fun onDescriptionUrlClick(url: String)
        fun onPremiumContainerClick(postId: String)
        fun onSubscribeButtonClick()
        fun onBlockedLabelClick(postId: String)
    }

    companion object {
        /**
         * Converts the post timestamp from seconds to milliseconds.
         */
        private const val TIME_MILLISECONDS = 1000L
        private const val NO_DATE = 0L
        private const val NO_POSITION = -1

        /**
         * 9/16 = 0.5625, the ratio used for YouTube thumbnails found in the text.
         */
        private const val DEFAULT_THUMBNAIL_RATIO = 9f / 16
    }
}
