/*
 * A RecyclerView adapter that shows one of two lists: the live comment feed, or a mention picker
 * listing users. Two flags, isShowingMentions and isSearchingForMentions, decide the row count and
 * view type for every position. Their setters refresh the whole list. When the listener is a
 * LiveStreamFeedActivity, the setters also save the first visible comment before the switch to
 * mentions and restore the scroll after the switch back. LiveCommentViewHolder binds a comment's
 * avatar, name, relative time, message with bold mention spans, and optional gift panel.
 * playEntryAnimation then springs those views in, once per comment.
 */
package com.talnotec.app.main.livestream

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.talnotec.app.R
import com.talnotec.app.data.models.response.homefeed.IUser
import com.talnotec.app.data.models.response.homefeed.User
import com.talnotec.app.data.models.response.live.LiveComment
import com.talnotec.app.delimiter
import com.talnotec.app.main.mentions.MentionsRecyclerViewAdapterGeneric
import com.talnotec.app.main.mentions.ViewHolderMentionItemGeneric
import com.talnotec.app.main.wallbase.WallBaseAdapter
import com.talnotec.app.main.widget.AvatarView
import com.talnotec.app.utility.FontHelper
import com.talnotec.app.utility.TimeFormatUtil
import com.talnotec.app.utility.Utils
import com.talnotec.app.utility.customviews.CustomTypefaceSpan
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LiveCommentsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Each view type is the id of the layout it inflates, so one value serves both as the view type
   * and as the layout choice in onCreateViewHolder.
   */
  companion object {
    const val VIEW_TYPE_LIVE_COMMENT = R.layout.item_comment_cell
    const val VIEW_TYPE_MENTION = R.layout.item_mention_cell
    const val VIEW_TYPE_MENTION_SEARCHING = R.layout.item_mention_searching
    const val VIEW_TYPE_NO_CONTENT = R.layout.item_no_content
  }

  /**
   * Comment rows, mention rows and the date switch to their dark colours when this is false. The
   * message text and username colours are instead chosen directly from this flag.
   */
  var isLiveStreamActive = false

  /**
   * Turning the flag off always clears userMentions, even if it was already off. Only a real
   * change refreshes the list and touches the scroll position, and the backing field is assigned
   * last.
   */
  var isShowingMentions = false
    set(value) {
      if (!value) {
        userMentions.clear()
      }

      if (value != field) {
        if (value) (onMentionUserItemClickListener as? LiveStreamFeedActivity)?.rememberFirstVisibleCommentId()
        notifyDataSetChanged()
        if (!value) (onMentionUserItemClickListener as? LiveStreamFeedActivity)?.scrollToLastKnownCommentIndex()
      }

      field = value
    }

  /**
   * Starting a search drops old results, and ending one forgets the typed name. Every assignment
   * causes exactly one full refresh: either through the isShowingMentions setter, when mentions
   * were hidden, or directly here.
   */
  private var isSearchingForMentions = false
    set(value) {
      field = value

      if (value) {
        userMentions.clear()
      } else {
        searchingForUsername = ""
      }

      if (value && !isShowingMentions) {
        isShowingMentions = true
      } else {
        notifyDataSetChanged()
      }
    }

  /**
   * Passed to every mention row holder. The isShowingMentions setter also casts it to
   * LiveStreamFeedActivity to save and restore scroll.
   */
  var onMentionUserItemClickListener: MentionsRecyclerViewAdapterGeneric.OnMentionUserItemClickListener? = null

  /**
   * Until addAll runs, an empty feed has zero rows. After addAll runs, an empty feed shows one
   * no-content row.
   */
  private var didLoadInitialComments = false

  /**
   * 150 is only the starting capacity; the list grows past it.
   */
  private val liveComments = ArrayList<LiveComment>(150)
  private var inflater: LayoutInflater? = null
  private val userMentions: MutableList<IUser> = mutableListOf()
  private var searchingForUsername = ""

  /**
   * Replaces the whole feed. Passing notify as false lets the caller refresh the list later.
   */
  fun addAll(comments: List<LiveComment>, notify: Boolean) {
    didLoadInitialComments = true

    liveComments.clear()
    liveComments.addAll(comments)

    if (notify) {
      notifyDataSetChanged()
    }
  }

  /**
   * Null comments are ignored. The new comment is appended, so its adapter position is the new
   * last index.
   */
  fun add(comment: LiveComment?) {
    comment?.let {
      val shouldNotifySpecial = liveComments.isEmpty()

      liveComments.add(it)

      // An empty list shows a single placeholder row that the first comment replaces
      if (shouldNotifySpecial) notifyItemRemoved(0)

      notifyItemInserted(liveComments.size - 1)
    }
  }

  /**
   * The index must lie within 0..size, or ArrayList throws. Unlike the append overload, this one
   * sends no placeholder removal.
   */
  fun add(index: Int, comment: LiveComment?) {
    comment?.let {
      liveComments.add(index, it)
      notifyItemInserted(index)
    }
  }

  /**
   * The users are stored before the search flag is cleared, because clearing it does not empty the
   * list. It does remove the searching row and refresh.
   */
  fun setMentionUsers(users: List<IUser>) {
    userMentions.apply {
      clear()
      addAll(users)
    }

    isSearchingForMentions = false
  }

  /**
   * The name is stored first so the searching row shows it. Setting the flag then clears old
   * results and switches to mention mode if needed.
   */
  fun setSearchingForUsername(username: String) {
    searchingForUsername = username
    isSearchingForMentions = true
  }

  /**
   * Every position shares one view type within a mode. While searching, the setter has emptied
   * userMentions, so the list is normally just the single searching row.
   */
  override fun getItemViewType(position: Int) = if (!isShowingMentions) {
    if (liveComments.isEmpty()) VIEW_TYPE_NO_CONTENT else VIEW_TYPE_LIVE_COMMENT
  } else {
    if (isSearchingForMentions) VIEW_TYPE_MENTION_SEARCHING else VIEW_TYPE_MENTION
  }

  /**
   * The inflater is created once from the first parent's context and reused for all view types.
   */
  override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    if (inflater == null) inflater = LayoutInflater.from(viewGroup.context)

    return when (viewType) {
      VIEW_TYPE_LIVE_COMMENT -> createCommentViewHolder(viewGroup)
      VIEW_TYPE_MENTION -> createMentionsViewHolder(viewGroup)
      VIEW_TYPE_MENTION_SEARCHING -> createSearchingForMentionsViewHolder(viewGroup)
      VIEW_TYPE_NO_CONTENT -> createNoContentViewHolder(viewGroup)
      else -> createSearchingForMentionsViewHolder(viewGroup)
    }
  }

  /**
   * The comment cell layout is shared with other screens. Live comments hide the likes count and
   * menu button and right-align the date.
   */
  private fun createCommentViewHolder(viewGroup: ViewGroup): RecyclerView.ViewHolder {
    val view = inflater!!.inflate(R.layout.item_comment_cell, viewGroup, false)

    view.findViewById<View>(R.id.likes_number_text_view).visibility = View.GONE
    view.findViewById<View>(R.id.dots_menu_button).visibility = View.GONE

    view.findViewById<TextView>(R.id.date).gravity = Gravity.END

    return LiveCommentViewHolder(view)
  }

  private fun createNoContentViewHolder(viewGroup: ViewGroup): RecyclerView.ViewHolder {
    val view = inflater!!.inflate(R.layout.item_no_content, viewGroup, false)
    return WallBaseAdapter.ViewHolderNoContent(view)
  }

  private fun createSearchingForMentionsViewHolder(viewGroup: ViewGroup): RecyclerView.ViewHolder {
    val view = inflater!!.inflate(R.layout.item_mention_searching, viewGroup, false)
    return MentionsSearchingViewHolder(view)
  }

  /**
   * Shows the searching_message string filled with the typed username, coloured lighter while the
   * stream is active.
   */
  private inner class MentionsSearchingViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(username: String) {
      with(itemView.findViewById<TextView>(R.id.mentions_text)) {
        text = itemView.context.getString(R.string.searching_message, username)
        setTextColor(ContextCompat.getColor(itemView.context, if (isLiveStreamActive) R.color.grayLightColor else R.color.grayColor))
      }
    }
  }

  private fun createMentionsViewHolder(viewGroup: ViewGroup): RecyclerView.ViewHolder {
    val view = inflater!!.inflate(R.layout.item_mention_cell, viewGroup, false)
    return ViewHolderMentionItemGeneric(view, onMentionUserItemClickListener)
  }

  /**
   * For example: mention mode while searching with no users gives 1 row. A loaded but empty feed
   * gives 1 placeholder row. A feed not yet loaded gives 0 rows.
   */
  override fun getItemCount() = if (isShowingMentions) {
    (if (isSearchingForMentions) 1 else 0) + userMentions.size
  } else {
    if (didLoadInitialComments && liveComments.size == 0) 1 else liveComments.size
  }

  /**
   * The position indexes straight into liveComments or userMentions for the row's type. The
   * placeholder and searching rows take no data besides the username.
   */
  override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
    val isDarkMode = isLiveStreamActive.not()
    when (viewHolder.itemViewType) {
      VIEW_TYPE_LIVE_COMMENT -> {
        val liveCommentViewHolder = viewHolder as LiveCommentViewHolder
        liveCommentViewHolder.bind(liveComments[position])
      }
      VIEW_TYPE_MENTION -> {
        val userItemViewHolder = viewHolder as ViewHolderMentionItemGeneric
        userItemViewHolder.bind(userMentions[position], isDarkMode)
      }
      VIEW_TYPE_MENTION_SEARCHING -> {
        val searchingMentionsViewHolder = viewHolder as MentionsSearchingViewHolder
        searchingMentionsViewHolder.bind(searchingForUsername)
      }
      VIEW_TYPE_NO_CONTENT -> {
        val noContentViewHolder = viewHolder as WallBaseAdapter.ViewHolderNoContent
        noContentViewHolder.bind()
      }
    }
  }


  /**
   * Views are looked up once per holder. The gift views come from the com.talnotec.dccollard
   * resource package. liveComment keeps the bound comment so playEntryAnimation knows what to
   * animate.
   */
  inner class LiveCommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    internal var liveComment: LiveComment? = null
    val context: Context = itemView.context
    val containerView: FrameLayout = itemView.findViewById(R.id.commentCellContainerLayout)
    val avatarView: AvatarView = itemView.findViewById(R.id.avatar_view)
    val avatar: ImageView = avatarView.findViewById(R.id.profile_picture)
    val username: TextView = itemView.findViewById(R.id.username)
    val date: TextView = itemView.findViewById(R.id.date)
    val commentTextView: TextView = itemView.findViewById(R.id.comment_cell_message)
    val giftContainerView: ConstraintLayout = itemView.findViewById(R.id.giftContainerView)
    val giftLottieView: LottieAnimationView = itemView.findViewById(com.talnotec.dccollard.R.id.lottieView)
    val giftNameTextView: TextView = itemView.findViewById(com.talnotec.dccollard.R.id.giftNameTextView)
    val giftPriceTextView: TextView = itemView.findViewById(com.talnotec.dccollard.R.id.giftPriceTextView)


    /**
     * Holders are recycled, so every branch resets state that an earlier binding may have left.
     * That state includes the gift animation, padding, background and alpha.
     */
    fun bind(comment: LiveComment) {
      var item = comment.owner

      val isDarkMode = isLiveStreamActive.not()

      avatarView.setUserTypeColor(User.userTypeColor(item.roleId, context, isDarkMode))
      date.typeface = FontHelper.get(context, "Roboto-Regular.ttf")
      commentTextView.typeface = FontHelper.get(context, "Roboto-Regular.ttf")
      date.setTextColor(ContextCompat.getColor(context, if (isDarkMode) R.color.grayColor else R.color.grayLightColor))

      val isArtist = Utils.isRoleArtistOrManager(item.roleId)
      setAvatar(item.avatarUrl, avatar, isArtist)
      setUsername(item.username, username, isArtist)
      setDate(comment.ts)
      setMessage(comment.msg, commentTextView, comment.mentions, comment.gift != null)

      // A recycled holder may still be playing a previous gift, so the animation is stopped and
      // rewound before rebinding.
      giftLottieView.pauseAnimation()
      giftLottieView.setFrame(0)

      comment.gift?.let {
        giftContainerView.visibility = View.VISIBLE
        giftLottieView.setAnimation(it.animationResource)
        giftLottieView.setOnClickListener(LiveCommentsAdapterLiveCommentViewHolderBindClosure(this))
        giftLottieView.playAnimation()
        giftNameTextView.text = "sent ${it.name}"
        giftPriceTextView.text = "+" + it.price.delimiter

        // A gift without text shows no bubble. A gift with text gets padding and a rounded
        // background around the message.
        if (comment.msg.isNullOrBlank()) {
          commentTextView.setPadding(0, 0, 0, 0)
        } else {
          val padding = context.resources.getDimension(R.dimen.gift_text_margin)
              .roundToInt()
          commentTextView.setPadding(padding, padding, padding, padding)
          commentTextView.setBackgroundResource(R.drawable.rounded_gift_background)
        }
      } ?: run {
        // With no gift, the animation, gift panel, padding and background that a previous gift
        // binding could have left are all cleared.
        giftLottieView.setAnimation(null as Animation?)
        giftContainerView.visibility = View.GONE
        commentTextView.setPadding(0, 0, 0, 0)
        commentTextView.setBackgroundResource(0)
      }


      containerView.setBackgroundColor(if (isDarkMode) ContextCompat.getColor(context, R.color.white) else Color.TRANSPARENT)

      username.setOnClickListener(LiveCommentsAdapterLiveCommentViewHolderMentionCommenterClosure(this))

      // Comments still waiting for their entry animation start hidden, so playEntryAnimation can
      // reveal them. All other comments get full opacity back, in case the view was recycled while
      // hidden.
      if (comment.shouldAnimate()) {
        giftContainerView.alpha = 0f
        commentTextView.alpha = 0f
      } else {
        giftContainerView.alpha = 1f
        commentTextView.alpha = 1f
      }

      liveComment = comment
    }

    /**
     * Artists and managers always get the artist icon, whatever their url. Other users get their
     * url, or a gray placeholder on white when it is null. The background is cleared before
     * loading a picture, to undo a white fill left by a placeholder binding.
     */
    private fun setAvatar(url: String?, avatar: ImageView, isArtistOrManager: Boolean) {
      if (isArtistOrManager) {
        val avatarUri = Uri.parse(Utils.getArtistIconUrl(context))
        avatar.background = null
        Glide.with(context).load(avatarUri).into(avatar)
      } else {
        if (url != null && isArtistOrManager.not()) {
          val avatarUri = Uri.parse(url)
          avatar.background = null
          Glide.with(context).load(avatarUri).into(avatar)
        } else {
          avatar.setBackgroundColor(context.resources.getColor(R.color.white))
          Glide.with(context).load(R.drawable.new_user_image_gray).into(avatar)
        }
      }
    }

    /**
     * Artists and managers are shown by Utils.artistSlug instead of their own username.
     */
    private fun setUsername(username: String, container: TextView, isArtistOrManager: Boolean) {
      val name = if (isArtistOrManager) Utils.artistSlug(context) else username
      val color = ContextCompat.getColor(context, if (isLiveStreamActive) R.color.grayLightColor else R.color.blackColor)
      container.text = name
      container.setTextColor(color)
    }

    /**
     * The timestamp is in seconds. For example, 1700000000 becomes 1700000000000 ms for the Date.
     * A zero timestamp leaves the date text unchanged.
     */
    fun setDate(timeStamp: Long) {
      if (timeStamp != 0L) {
        val currentTime = Calendar.getInstance().time
        val cellTime = Date((timeStamp * 1000))
        date.text = TimeFormatUtil.getTimeAgo(cellTime, currentTime)
      }
    }

    /**
     * Text with URLs goes through Utils.buildLinkSpannable, using title as the link label; plain
     * text is wrapped as is. Both paths then get mention spans. An empty message hides the view.
     * The text is white when there is a gift or the stream is active, and black otherwise.
     */
    private fun setMessage(message: String, messageView: TextView, mentionedUsers: List<IUser>?, hasGift: Boolean, title: String = context.getString(R.string.comment_link)) {
      val isDarkMode = hasGift || isLiveStreamActive
      val urls = Utils.findIfContainsUrls(message)

      if (!urls.isNullOrEmpty()) {
        val builder = Utils.buildLinkSpannable(urls, message, context, title, isDarkMode)
        applySpan(messageView, builder, mentionedUsers, hasGift)
        messageView.movementMethod = LinkMovementMethod.getInstance()
        messageView.visibility = View.VISIBLE
      } else {
        if (!TextUtils.isEmpty(message)) {
          val spannableMessageBuilder = SpannableStringBuilder(message)
          applySpan(messageView, spannableMessageBuilder, mentionedUsers, hasGift)
          messageView.visibility = View.VISIBLE
        } else {
          messageView.text = ""
          messageView.visibility = View.GONE
        }
      }
      val textColor = if (isDarkMode) R.color.white else R.color.blackColor
      messageView.setTextColor(ContextCompat.getColor(context, textColor))
    }

    private fun applySpan(messageView: TextView, spannableStringBuilder: SpannableStringBuilder, mentionedUsers: List<IUser>?, hasGift: Boolean) {

      if (mentionedUsers != null && !mentionedUsers.isEmpty()) {
        mentionedUsers.forEach { user ->
          val pattern = Pattern.compile("@" + Pattern.quote(user.username), Pattern.CASE_INSENSITIVE)
          val matcher = pattern.matcher(spannableStringBuilder)

          val font = ResourcesCompat.getFont(context, R.font.roboto_font_bold)

          while (matcher.find()) {
            spannableStringBuilder.setSpan(CustomTypefaceSpan(font), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableStringBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, if (hasGift || isLiveStreamActive) R.color.white else R.color.blackColor)), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableStringBuilder.setSpan(LiveCommentsAdapterLiveCommentViewHolderApplySpanMentionClickableSpanClosure(this, user), matcher.start(), matcher.end() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
          }
        }
      }

      // A LinkMovementMethod is needed for the clickable spans to get taps. Setting it makes the
      // TextView focusable, so focus is switched off afterwards.
      messageView.text = spannableStringBuilder
      messageView.movementMethod = LinkMovementMethod.getInstance()
      messageView.isFocusable = false
    }

    /**
     * Runs at most once per comment: it returns when shouldAnimate is false, and clears that flag
     * before building anything, so later rebinds or calls do not replay. The slides start one
     * measured container width to the left, so the container must already be laid out. The gift
     * icon and price spring-scale up from zero.
     */
    fun playEntryAnimation(completion: (() -> Unit)? = null) {
      liveComment?.let { comment ->
        if (comment.shouldAnimate().not()) return

        liveComment?.setShouldAnimate(false)

        val giftViewEntryAnim = SpringAnimation(giftContainerView, DynamicAnimation.TRANSLATION_X, 0f).setStartValue(-containerView.measuredWidth.toFloat())
            .setStartVelocity(0.7f)

        giftViewEntryAnim.spring = giftViewEntryAnim.spring.setDampingRatio(0.5f)
            .setStiffness(1500F)

        val commentTextViewEntryAnim = SpringAnimation(commentTextView, DynamicAnimation.TRANSLATION_X, 0f).setStartValue(-containerView.measuredWidth.toFloat())
            .setStartVelocity(0.7f).apply {
              spring = giftViewEntryAnim.spring.setDampingRatio(0.5f)
                  .setStiffness(200F)
            }

        // The text stays transparent only when there is text to reveal.
        if (!liveComment?.msg.isNullOrBlank()) {
          commentTextView.alpha = 0f
        }

        val giftLottieViewXAnim = SpringAnimation(giftLottieView, DynamicAnimation.SCALE_X, 1.0f).setStartValue(0f)
            .setStartVelocity(2.0f)

        val giftLottieViewYAnim = SpringAnimation(giftLottieView, DynamicAnimation.SCALE_Y, 1.0f).setStartValue(0f)
            .setStartVelocity(2.0f)

        // The icon and price are hidden here; the launched block receives every animation and the
        // completion callback.
        giftLottieView.visibility = View.INVISIBLE

        val giftPriceTextViewXAnim = SpringAnimation(giftPriceTextView, DynamicAnimation.SCALE_X, 1.0f).setStartValue(0f)
            .setStartVelocity(2.0f)

        val giftPriceTextViewYAnim = SpringAnimation(giftPriceTextView, DynamicAnimation.SCALE_Y, 1.0f).setStartValue(0f)
            .setStartVelocity(2.0f)

        giftPriceTextView.visibility = View.INVISIBLE
        giftPriceTextView.alpha = 1.0f

        // Runs the staged entry animations on the main thread
        GlobalScope.launch(Dispatchers.Main, block = LiveCommentsAdapterLiveCommentViewHolderPlayEntryAnimationClosure(this, giftViewEntryAnim, commentTextViewEntryAnim, giftLottieViewXAnim, giftLottieViewYAnim, giftPriceTextViewXAnim, giftPriceTextViewYAnim, completion))
      }
    }
  }

  /**
   * Membership uses LiveComment's equals.
   */
  fun containsComment(comment: LiveComment): Boolean {
    return liveComments.contains(comment)
  }

  /**
   * Throws when the position is outside the comment list. Placeholder and mention positions do not
   * map to comments.
   */
  fun getCommentAt(position: Int): LiveComment {
    return liveComments[position]
  }

  /**
   * Returns -1 when no comment has the id.
   */
  fun indexOfCommentWith(id: String) = liveComments.indexOfFirst { it.id == id }

  /**
   * Counts comments only, so it can differ from getItemCount, which adds the placeholder or shows
   * mention rows.
   */
  fun getCommentCount() = liveComments.size
}
