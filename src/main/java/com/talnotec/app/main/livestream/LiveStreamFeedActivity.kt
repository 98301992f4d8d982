/*
 * Shows a live broadcast player above a scrolling list of live comments, with a composer for
 * comments, @mentions and, for eligible users, a gifts panel and an embedded wallet. On each start
 * it reads one batch of recent comments and then attaches an updates listener. New comments wait
 * in commentBuffer and are released one per Timer tick, with the tick interval shrinking as the
 * queue grows. Stream callbacks (countdown, broadcasting, player errors and completion) drive
 * playLiveBroadcast and liveStreamEnded, which rebuild the ConstraintLayout through adjustView,
 * configureLiveStreamUIForOrientation and adjustPlayerToFitAvailableSpace. The flags
 * isLayoutTransitioning, isLivestreamInProgress, wasLiveStreaming and isViewerSet gate these
 * transitions, and previousTopVisibleCommentId carries the scroll position across rotations.
 */
package com.talnotec.app.main.livestream

import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.Selection
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.FragmentContainerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import butterknife.BindView
import butterknife.ButterKnife

import com.talnotec.app.R
import com.talnotec.app.TAG
import com.talnotec.app.alphaValue
import com.talnotec.app.belongsToUser
import com.talnotec.app.dpToPx
import com.talnotec.app.resetTimestamp
import com.talnotec.app.showKeyboard
import com.talnotec.app.data.models.response.homefeed.IUser
import com.talnotec.app.data.models.response.homefeed.User
import com.talnotec.app.data.models.response.live.AlreadyInitiatedStreamResponse
import com.talnotec.app.data.models.response.live.Gift
import com.talnotec.app.data.models.response.live.LiveComment
import com.talnotec.app.data.models.response.live.SetViewerSuccessResponse
import com.talnotec.app.data.models.response.live.UnsetViewerSuccessResponse
import com.talnotec.app.dialogs.ErrorDialog
import com.talnotec.app.fcm.FCMDatabaseObserver
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.comments.data.Mention
import com.talnotec.app.main.livestream.gifts.GiftCallback
import com.talnotec.app.main.livestream.gifts.GiftsFragment
import com.talnotec.app.main.livestream.gifts.embeddedwallet.EmbeddedWalletFragment
import com.talnotec.app.main.livestream.user.ExoPlayerPresenter
import com.talnotec.app.main.livestream.user.ExoPlayerPresenterImpl
import com.talnotec.app.main.livestream.user.ExoPlayerView
import com.talnotec.app.main.mainActivity.BaseActivity
import com.talnotec.app.main.managers.LiveStreamManager
import com.talnotec.app.main.managers.WalletManager
import com.talnotec.app.main.mentions.MentionsRecyclerViewAdapterGeneric
import com.talnotec.app.main.mentions.UserMentionsPresenter
import com.talnotec.app.main.mentions.UserMentionsProviderImpl
import com.talnotec.app.main.navigation.NavigationRouter
import com.talnotec.app.main.widget.Separator
import com.talnotec.app.utility.Constants
import com.talnotec.app.utility.UserDetails
import com.talnotec.app.utility.Utils
import com.talnotec.app.utility.customviews.CustomTypefaceSpan
import com.talnotec.app.utility.customviews.EditTextOutputControllerWidget
import com.talnotec.app.utility.mentions.MentionsWordTokenizer
import com.talnotec.exoplayer.interfaces.MediaBufferingCallback
import com.talnotec.exoplayer.interfaces.PlayerCallback
import com.talnotec.exoplayer.ui.LivePlayerFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.linkedin.android.spyglass.mentions.MentionSpan
import com.linkedin.android.spyglass.mentions.MentionSpanConfig
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager
import com.linkedin.android.spyglass.tokenization.QueryToken
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver

import java.lang.ref.WeakReference
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Every player, presenter, mention-tokenizer and gift callback is implemented here, so all of them
 * read and write the same activity fields below, and nothing else owns that state.
 */
class LiveStreamFeedActivity : BaseActivity(), PlayerCallback,
    ExoPlayerView,
    LiveCommentPresenter,
    UserMentionsPresenter,
    MediaBufferingCallback,
    MentionsRecyclerViewAdapterGeneric.OnMentionUserItemClickListener,
    QueryTokenReceiver, SuggestionsVisibilityManager, GiftCallback
{
    // Log tag for the player callbacks. Inside this class it shadows the imported TAG.
    private val TAG = LiveStreamFeedActivity::class.java.name

    // Bound by ButterKnife.bind in onCreate. The feed layout is inflated into it, so it must be
    // bound before the inflate call.
    @BindView(R.id.fragment_container_2)
    lateinit var container: FrameLayout

    // Shows both the live comments and, while the adapter's isShowingMentions is true, the mention
    // suggestions. Position-based helpers such as rememberFirstVisibleCommentId therefore check
    // that flag first.
    internal lateinit var commentsRecyclerView: RecyclerView

    // Null if the layout has no LivePlayerFragment. It is hidden in onCreate and shown only by
    // playLiveBroadcast.
    internal var liveFragment: LivePlayerFragment? = null

    internal lateinit var commentsRecyclerViewAdapter: LiveCommentsAdapter
    // Keywords typed after "@" in the latest query. It is empty for a bare "@" and is read through
    // cleanMentionPrefix to decide whether the dummy artist user matches.
    internal var mentionsLatestUsername = ""

    /* My Posting */
    private lateinit var postComment: TextView
    // Mention-aware input whose text controller is given a limit of 150 characters in
    // setUpCreateLiveCommentController and again when the network returns.
    private lateinit var commentInput: EditTextOutputControllerWidget
    // Shows 150 minus the current length, so 37 typed characters display as 113.
    internal lateinit var inputFieldCharsLeftText: TextView
    private lateinit var sendCommentProgress: ProgressBar
    // Sends the register and unregister viewer requests. Its result callbacks near the end of the
    // class take no action.
    private var mExoPlayerPresenter : ExoPlayerPresenter? = null

    // Last size reported by the player. It starts at 0x0, so width > height is false and
    // adjustPlayerToFitAvailableSpace uses the portrait-video layout until onVideoSizeChanged
    // reports a size.
    private var videoSize: Size
    // Number of replays scheduled since the last reset. It is reset on successful play, pause,
    // network return, a new broadcast and when retries give up.
    private var retryAttempts = 0
    // Set only in playLiveBroadcast, to an empty string when the manager has no URL. setViewer,
    // unsetViewer and onVideoError test ::streamUrl.isInitialized before relying on it.
    internal lateinit var streamUrl: String
    // Created in init. It posts retryRunnable, and onStop and liveStreamEnded remove any pending
    // post.
    private var retryHandler: Handler?

    internal var isLivestreamInProgress = false

    // Set by onCountDown and onBroadcastingNow. liveStreamEnded returns early unless it is true,
    // so the teardown runs once per stream. It also decides whether hideLiveStreamBanner calls the
    // base implementation.
    private var wasLiveStreaming = false

    // Keeps setViewer and unsetViewer alternating, so each reaches the presenter at most once per
    // state change. It is saved across recreation so a restored activity does not register twice.
    private var isViewerSet = false

    // Looked up from giftsFragmentContainer on the first showGiftsFragment call, which happens in
    // onCreate.
    internal var giftsFragment: GiftsFragment? = null

    // Set when hideEmbeddedWallet is called after state has been saved. onResume then pops the
    // wallet.
    private var shouldDismissWallet = false

    // Starts true and is false only between onStart and onPause. setViewer registers only while it
    // is false.
    private var isActivityPaused = true

    // True while adjustView rebuilds constraints. While it is true, adjustView,
    // adjustPlayerToFitAvailableSpace and the rotation handling in onConfigurationChanged return
    // early.
    internal var isLayoutTransitioning = false

    // One-shot gate for the batch read. onStart arms it and the first batch callback or onStop
    // disarms it, so late or repeated batch results are ignored.
    private var shouldFireBatchCommentListener = false

    // Pending debounced user search. A newer query cancels it before scheduling its own.
    private var mentionsSearchDelayTimerTask: TimerTask? = null
    // Restored from saved state. The layout-change listener in onCreate consumes it once to skip a
    // single compensating scroll after rotation.
    private var performedScreenRotation = false
    // Token string of the latest query, including the "@". updateCursorPosition subtracts its
    // length and then clears it.
    private var userMentionPrefix = ""
    // Users picked while writing the current draft. findMentionedUsers matches span usernames
    // against it, postComment clears it, and it survives recreation as a parcelable list.
    private var mentionedUsers = ArrayList<IUser>()
    // Recent non-artist comment owners, newest first, one entry per user as matched by
    // updateInitialMentionsList, capped by MAX_NUMBER_OF_DEFAULT_COMMENTERS. It is offered when
    // only "@" has been typed.
    private var commentersToMention = ArrayList<IUser>()

    // Built in init so that a mention token ends at a space or at the platform line separator.
    private val tokenizerConfig: WordTokenizerConfig
    // Used as the list's layout manager. Every visibility and scroll query in this class goes
    // through it.
    private val commentsLayoutsManager: LinearLayoutManager

    // Uppercases with a fixed English locale, so the title does not change with the device locale.
    override fun getToolbarTitle(): String {
        return resources.getString(R.string.item_live_broadcast).toUpperCase(Locale.ENGLISH)
    }

    private val liveCommentProvider: LiveCommentsProviderImpl
    internal val userMentionsProvider: UserMentionsProviderImpl
    // Comments waiting to be shown. The user's own comments are inserted at index 0 so they appear
    // on the next tick.
    private val commentBuffer: MutableList<LiveComment>

    // recyclerViewRefreshTimerFired returns at once while this is false, and presentNewComment
    // sets it to false.
    internal var shouldRefreshCommentAges = true

    // Lazy because a drawable needs a context, which the activity lacks at construction.
    // adjustView swaps the gray separator for the light gray one while streaming and back again
    // afterwards.
    private val graySeparator: Separator by lazy { Separator(ContextCompat.getDrawable(this, R.drawable.separator)) }
    private val lightGraySeparator: Separator by lazy { Separator(ContextCompat.getDrawable(this, R.drawable.separator_light_gray)) }

    // Binds views, inflates the feed into the container, configures the gifts panel if allowed,
    // hides the player and then wires the list, input and listeners. setupCommentsAdapter must run
    // before anything that touches commentsRecyclerViewAdapter, including readScreenRotationData's
    // later consumers and the layout listener.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ButterKnife.bind(this)


        mExoPlayerPresenter = ExoPlayerPresenterImpl(this@LiveStreamFeedActivity)
        // inflate attaches the layout to container, and child views are then found through the
        // returned view.
        val v = layoutInflater.inflate(R.layout.live_feed_broadcast_activity, container)

        postComment = v.findViewById(R.id.create_comment_button)
        commentInput = v.findViewById(R.id.create_comment_edit_Text)
        inputFieldCharsLeftText = v.findViewById(R.id.input_text_chars_left)
        sendCommentProgress = v.findViewById(R.id.send_progress)
        commentsRecyclerView = v.findViewById(R.id.liveFeedRecyclerView)
        // Looks up and hides the gifts fragment. It also sets areGiftsVisible to false and, since
        // no stream is in progress, locks the screen to portrait. The cast to GiftsFragment fails
        // if the container holds anything else.
        showGiftsFragment(false)

        // The gifts panel is configured only when in-app purchases are enabled and the user is not
        // an artist or manager. Otherwise the gift button keeps its layout visibility.
        if (mEnvironmentProvider.hasInAppEnabled(this) && !UserDetails.getInstance().isArtistOrManager) {
            // Four gifts per row. Each row is a quarter of the screen width minus 16dp, plus
            // GIFTS_ADDITIONAL_SIZE. With a 1080px screen and 16dp equal to 48px, a row is 258px
            // plus that constant.
            val giftsItemTotalHeight = ((Utils.getScreenWidth() - 16.dpToPx) / 4) +
                    Constants.GIFTS_ADDITIONAL_SIZE
            // Integer division, so 10 gifts give 2 rows and 8 gifts give 2.
            val numGiftRows = WalletManager.availableGifts.size / 4
            // The panel height is the rows times the row height, plus 120dp.
            val giftsContainerHeight = numGiftRows * giftsItemTotalHeight + 120.dpToPx

            /* Configure gifts fragment container size and position */
            val giftsFragmentContainer = findViewById<FragmentContainerView>(R.id.giftsFragmentContainer)
            giftsFragmentContainer.layoutParams.height = giftsContainerHeight
            val giftsBackgroundTappableView = findViewById<View>(R.id.giftsBackgroundTappableView)
            // The tappable backdrop covers the screen above the panel and overlaps the panel by
            // 20dp. Tapping it dismisses gifts or the wallet.
            giftsBackgroundTappableView.layoutParams.height =
                    Utils.getScreenHeight() - giftsContainerHeight + 20.dpToPx
            findViewById<View>(R.id.giftsBackgroundTappableView).setOnClickListener {
                if (isGiftsOrWalletVisible()) {
                    dismissGiftsFragment()
                }
            }

            // Toggles the panel: it shows when the panel is absent or hidden and hides otherwise.
            findViewById<AppCompatTextView>(R.id.gift_button).setOnClickListener { view ->
                showGiftsFragment(!(giftsFragment != null && giftsFragment!!.isVisible))
            }
            findViewById<AppCompatTextView>(R.id.gift_button).visibility = View.VISIBLE
        }

        // The player stays hidden until playLiveBroadcast shows it with commitNow.
        liveFragment = supportFragmentManager.findFragmentById(R.id.liveFeedPlayer) as LivePlayerFragment?
        if (liveFragment != null) {
            supportFragmentManager.beginTransaction().hide(liveFragment!!).commit()
        }

        setUpSystemUiVisibilityChangeListener()
        setupCommentsAdapter()
        setupCommentsScrollListener()
        setCommentPostingClickListener()
        setUpCreateLiveCommentController()
        configureCommentInputText()
        // countDownView also carries the no-live banner text, and taps on it are not handled.
        countDownView.isClickable = false

        // Restores the rotation flag, scroll anchor, banner flag, viewer flag and mentioned users.
        // A null bundle yields the defaults.
        readScreenRotationData(savedInstanceState)

        // Keeps the visible comments in place when the list's edges move, for example when the
        // keyboard opens or constraints change. atBottom holds when the last visible position is
        // at most itemCount - 2: with 20 items, position 18 gives true and position 19 gives
        // false.
        commentsRecyclerView.addOnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
            val lastVisibleItemPosition = commentsLayoutsManager.findLastVisibleItemPosition()
            val atBottom = lastVisibleItemPosition <= commentsRecyclerViewAdapter.itemCount - 2
            // When the bottom edge shrinks, the content scrolls by the same amount. An old bottom
            // of 1800 and a new bottom of 1200 give scrollBy(0, 600).
            if (bottom < oldBottom) {
                commentsRecyclerView.scrollBy(0, oldBottom - bottom)
            } else if (bottom > oldBottom && atBottom) {
                commentsRecyclerView.scrollBy(0, oldBottom - bottom)
            }
            // When the top edge moves down, the list scrolls by the same distance, except for one
            // pass after a restored rotation when atBottom holds. That pass only clears the flag.
            if (top > oldTop) {
                if (atBottom && performedScreenRotation) {
                    performedScreenRotation = false
                } else {
                    commentsRecyclerView.scrollBy(0, top - oldTop)
                }
            } else if (top < oldTop) {
                if (performedScreenRotation) {
                    performedScreenRotation = false
                } else if (atBottom) {
                    commentsRecyclerView.scrollBy(0, top - oldTop)
                }
            }
        }

        // The close button delegates to onIconClick.
        findViewById<AppCompatImageButton>(R.id.liveFeedCloseButton).setOnClickListener { view ->
            onIconClick()
        }
    }

    // After the base handling, the music indicator's bottom margin is set to the extended padding.
    // The safe cast skips this when its params are not FrameLayout.LayoutParams.
    override fun setMusicGifVisibility(isVisible: Boolean) {
        super.setMusicGifVisibility(isVisible)

        (musicPlayerContainer.layoutParams as? FrameLayout.LayoutParams)?.bottomMargin =
                this.resources.getDimension(R.dimen.music_playing_image_extended_padding).toInt()
    }

    // Runs during construction, in textual order with the property initializers. Properties
    // declared above are initialized before it and those declared below after it. Handler() binds
    // to the looper of the thread that constructs the activity.
    init {
        userMentionsProvider = UserMentionsProviderImpl(this)
        liveCommentProvider = LiveCommentsProviderImpl(this)
        retryHandler = Handler()
        commentsLayoutsManager = LinearLayoutManager(this)
        commentBuffer = ArrayList<LiveComment>()
        videoSize = Size(0, 0)

        tokenizerConfig = WordTokenizerConfig.Builder()
                .setWordBreakChars(" " + System.getProperty("line.separator"))
                .build()
    }

    // Bundle keys used by onSaveInstanceState and readScreenRotationData.
    companion object {
        private const val KEY_PERFORMED_SCREEN_ROTATION = "performed_screen_rotation"
        private const val KEY_LAST_VISIBLE_COMMENT_ID = "last_visible_comment_id"
        private const val KEY_SHOULD_SHOW_NO_LIVE_BANNER = "should_show_no_live_banner"
        private const val KEY_IS_VIEWER_SET = "is_viewer_set"
        private const val KEY_MENTIONED_USERS = "mentioned_users"

        /**
         * updateInitialMentionsList trims once the list reaches this size. Adding the 150th entry
         * removes the oldest, so at most 149 remain.
         */
        private const val MAX_NUMBER_OF_DEFAULT_COMMENTERS = 150
        /**
         * onVideoError schedules a replay while retryAttempts is 0, 1 or 2. At 3 it ends the
         * stream.
         */
        private const val NR_OF_RETRY_ATTEMPTS = 3
        private const val NUMBER_OF_LAST_COMMENTS_TO_FETCH = 100
        /**
         * Wait between a player error and the replay.
         */
        private const val RETRY_TO_PLAY_DELAY_MS: Long = 5000
    }

    // Id of the first completely visible comment, saved before rotation. It is stored empty when
    // the last comment was visible, so the restore scrolls to the end.
    private var previousTopVisibleCommentId = ""
    // Reads the last NUMBER_OF_LAST_COMMENTS_TO_FETCH comments once. Both callbacks check and
    // disarm shouldFireBatchCommentListener, so only the first response acts, and both go on to
    // attach the updates listener.
    private fun fetchOldLiveComments() {
        FCMDatabaseObserver.getInstance().attachSingleListenerForLiveComments(NUMBER_OF_LAST_COMMENTS_TO_FETCH,
                object : FCMDatabaseObserver.InitialLiveCommentsListener {
                    override fun onLiveCommentsReceived(liveComments: List<LiveComment>?) {
                        if (!shouldFireBatchCommentListener) return
                        shouldFireBatchCommentListener = false
                        // A null batch is treated as empty.
                        commentsRecyclerViewAdapter.addAll(liveComments ?: emptyList(), true)
                        if (liveComments != null && liveComments.isNotEmpty()) {
                            commentsRecyclerView.scrollToPosition(commentsRecyclerViewAdapter.itemCount - 1)

                            /* Save mentioned users for later */
                            for (liveComment in liveComments) {
                                // Each owner moves to the front of commentersToMention, so the
                                // owner of the last comment in the batch ends up first.
                                updateInitialMentionsList(liveComment.owner)
                            }
                        }
                        // Attached only after the batch is in the adapter. Updates already shown
                        // are then skipped by containsComment.
                        initializeNewCommentListener()
                        // Runs after the jump to the end above, so a position remembered before
                        // rotation takes precedence.
                        scrollToLastKnownCommentIndex()
                    }

                    override fun onLiveCommentsReadError(exception: Exception?) {
                        if (!shouldFireBatchCommentListener) return
                        shouldFireBatchCommentListener = false
                        initializeNewCommentListener()
                    }
                })
    }

    // Each update not already in the adapter is queued in commentBuffer and the drain timer is
    // scheduled. The user's own comments jump the queue.
    private fun initializeNewCommentListener() {
        FCMDatabaseObserver.getInstance().attachUpdatesListenerForLiveComments(1,
                object : FCMDatabaseObserver.CommentsUpdatesListener {
                    override fun onNewCommentAdded(comment: LiveComment) {
                        if (commentsRecyclerViewAdapter.containsComment(comment)) return
                        if (comment.belongsToUser) {
                            commentBuffer.add(0, comment)
                        } else {
                            commentBuffer.add(comment)
                        }
                        // Does nothing when a tick is already pending.
                        scheduleCommentBufferTimer()
                    }
                })
    }

    // Starts true and is cleared by any stream signal or once the banner shows. It is saved across
    // recreation so the banner is not shown again.
    private var shouldShowNoLiveBanner = true

    // Every value falls back to its default when the bundle or key is absent. The mentioned users
    // list is cast without an element check and replaced by an empty list when missing.
    private fun readScreenRotationData(savedInstanceState: Bundle?) {
        performedScreenRotation = savedInstanceState?.getBoolean(KEY_PERFORMED_SCREEN_ROTATION) ?: false
        previousTopVisibleCommentId = savedInstanceState?.getString(KEY_LAST_VISIBLE_COMMENT_ID) ?: ""
        shouldShowNoLiveBanner = savedInstanceState?.getBoolean(KEY_SHOULD_SHOW_NO_LIVE_BANNER) ?: true
        isViewerSet = savedInstanceState?.getBoolean(KEY_IS_VIEWER_SET) ?: false
        mentionedUsers = savedInstanceState?.getParcelableArrayList<Parcelable>(KEY_MENTIONED_USERS) as? ArrayList<IUser> ?: ArrayList<IUser>()
    }

    // Non-null only while a tick is pending, which is how scheduleCommentBufferTimer knows not to
    // start another. Each schedule creates a new non-daemon Timer with its own thread.
    internal var commentBufferTimer: Timer? = null
    // Schedules a single tick after calculateCommentsInterval. The tick reschedules itself while
    // comments remain.
    private fun scheduleCommentBufferTimer() {
        if (commentBufferTimer != null) return
        commentBufferTimer = Timer("CommentBufferTimer", false)
        commentBufferTimer!!.schedule(object : TimerTask() {
            override fun run() {
                commentBufferTimerFired()
            }
        }, calculateCommentsInterval())
    }

    // Called from onStop. Queued comments are dropped, and the next onStart reloads them through
    // the batch read.
    private fun clearCommentBuffer() {
        commentBufferTimer?.cancel()
        commentBufferTimer = null
        commentBuffer.clear()
    }

    // Runs on the Timer thread and moves the work to the main dispatcher, where the buffer,
    // adapter and timer field are touched. The field is cleared inside that block, so an update
    // arriving before the block runs cannot start a second tick.
    private fun commentBufferTimerFired() {
        GlobalScope.launch(Dispatchers.Main) {
            commentBufferTimer = null
            if (commentBuffer.isEmpty()) return@launch

            val liveComment = commentBuffer.removeAt(0)
            liveComment.resetTimestamp()
            presentNewComment(liveComment)
            // Drains the rest of the queue one comment per tick. An empty queue ends the chain
            // until the next update arrives.
            scheduleCommentBufferTimer()
        }
    }

    /**
     * presentNewComment - Presents single comment - will choose proper animation. Should be called when no
     *                     mentions are presented - otherwise it will display immediately and will not
     *                     refresh automatically.
     */
    private fun presentNewComment(liveComment: LiveComment) {
        // From here on, recyclerViewRefreshTimerFired returns without updating ages.
        shouldRefreshCommentAges = false
        // Animation and auto-scroll apply only when the user is already at the newest comment or
        // the comment is their own, so reading older comments is not interrupted.
        val animateCell = isLastCommentVisible() || liveComment.belongsToUser
        if (!commentsRecyclerViewAdapter.isShowingMentions && animateCell) {
            // Only comments carrying a gift are flagged to animate. Others are explicitly set not
            // to.
            liveComment.setShouldAnimate(liveComment.gift != null)
        }
        // The list's item animator is replaced for every comment with one built from that comment.
        commentsRecyclerView.itemAnimator = LiveStreamFeedActivityPresentNewCommentClosure(this@LiveStreamFeedActivity, liveComment)
        commentsRecyclerViewAdapter.add(liveComment)
        updateInitialMentionsList(liveComment.owner)
        if (!commentsRecyclerViewAdapter.isShowingMentions && animateCell) {
            // Skipped while mentions are listed, because the list then holds suggestions instead
            // of comments.
            commentsLayoutsManager.scrollToPosition(commentsRecyclerViewAdapter.itemCount - 1)
        }
    }

    // Spreads the queue over about ten ticks and clamps the result between 500 and 1000 ms. Five
    // queued comments give 1000/0.5 = 2000, clamped to 1000. Twenty give 500, and forty give 250,
    // clamped to 500. An empty queue gives 0, an immediate tick that finds nothing.
    private fun calculateCommentsInterval(): Long {
        val minimumTickIntervalMs: Long = 500
        val tickIntervalDivider = 10
        val interval = if (commentBuffer.size > 0) Math.ceil(1000 / (commentBuffer.size / tickIntervalDivider.toDouble())).coerceIn(minimumTickIntervalMs.toDouble(), 1000.0) else 0.0
        return interval.toLong()
    }

    // Refreshes comment ages every 10 s, starting 10 s after onResume, and is stopped in onStop.
    private var recyclerViewRefreshTimer: Timer? = null
    private fun startRecyclerViewRefreshTimer() {
        // Cancelling first prevents a second timer when onResume runs again without an onStop in
        // between.
        recyclerViewRefreshTimer?.cancel()
        recyclerViewRefreshTimer = Timer("RecyclerViewRefreshTimer", false)
        recyclerViewRefreshTimer!!.schedule(object : TimerTask() {
            override fun run() {
                recyclerViewRefreshTimerFired()
            }
        }, 10000L, 10000L)
    }

    private fun stopRecyclerViewRefreshTimer() {
        recyclerViewRefreshTimer?.cancel()
        recyclerViewRefreshTimer = null
    }

    // The flag checks run on the Timer thread, and the view work runs on the main dispatcher. Only
    // visible comment cells get their date re-set. The safe call skips positions without a
    // LiveCommentViewHolder before getCommentAt is evaluated, so an empty list's -1..-1 range
    // touches nothing.
    private fun recyclerViewRefreshTimerFired() {
        if (!shouldRefreshCommentAges) return
        if (commentsRecyclerViewAdapter.isShowingMentions) return

        GlobalScope.launch(Dispatchers.Main) {
            val firstVisible = commentsLayoutsManager.findFirstVisibleItemPosition()
            val lastVisible = commentsLayoutsManager.findLastVisibleItemPosition()
            // The scrollbar is hidden for 100 ms while the dates are rebound.
            commentsRecyclerView.isVerticalScrollBarEnabled = false
            for (position in firstVisible..lastVisible) {
                val viewHolder = commentsRecyclerView.findViewHolderForAdapterPosition(position)
                val commentCell = viewHolder as? LiveCommentsAdapter.LiveCommentViewHolder
                commentCell?.setDate(commentsRecyclerViewAdapter.getCommentAt(position).ts)
            }
            delay(100)
            commentsRecyclerView.isVerticalScrollBarEnabled = true
        }
    }

    // The rotation flag is saved only while a stream is in progress, so the layout listener's
    // one-time skip applies only to streaming layouts.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        rememberFirstVisibleCommentId()
        if (isLivestreamInProgress) {
            outState.putBoolean(KEY_PERFORMED_SCREEN_ROTATION, true)
        } else {
            outState.putBoolean(KEY_PERFORMED_SCREEN_ROTATION, false)
        }
        // Overrides the id just remembered, so a user who was at the newest comment lands at the
        // end again after recreation.
        if (isLastCommentVisible()) {
            previousTopVisibleCommentId = ""
        }
        outState.putString(KEY_LAST_VISIBLE_COMMENT_ID, previousTopVisibleCommentId)
        outState.putBoolean(KEY_SHOULD_SHOW_NO_LIVE_BANNER, shouldShowNoLiveBanner)
        outState.putBoolean(KEY_IS_VIEWER_SET, isViewerSet)
        // The list's elements must be Parcelable for the bundle to hold them.
        // readScreenRotationData reads them back.
        outState.putParcelableArrayList(KEY_MENTIONED_USERS, mentionedUsers as? ArrayList<Parcelable>)
    }

    // Change animations are turned off on the default animator. The gray separator matches the
    // non-streaming layout that adjustView later swaps.
    private fun setupCommentsAdapter() {
        commentsRecyclerViewAdapter = LiveCommentsAdapter()
        commentsRecyclerView.layoutManager = commentsLayoutsManager
        commentsRecyclerView.adapter = commentsRecyclerViewAdapter
        val itemAnimator = commentsRecyclerView.itemAnimator
        val simpleItemAnimator = if (itemAnimator is SimpleItemAnimator) itemAnimator else null
        simpleItemAnimator?.supportsChangeAnimations = false
        commentsRecyclerView.addItemDecoration(graySeparator)
        commentsRecyclerViewAdapter.onMentionUserItemClickListener = this
    }

    // The scrollbar fades only while the last comment is completely visible, and stays shown while
    // the user reads older comments.
    private fun setupCommentsScrollListener() {
        commentsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (isLastCommentVisible(true)) {
                    recyclerView.isScrollbarFadingEnabled = true
                } else {
                    commentsRecyclerView.isScrollbarFadingEnabled = false
                }
            }
        })
    }

    // Compares against the comment count rather than the item count. With no comments, -1 equals
    // RecyclerView.NO_POSITION, so an empty list counts as showing its last comment.
    private fun isLastCommentVisible(completeVisible: Boolean = false): Boolean {
        val lastVisibleCommentIndex = findLastVisibleCommentIndex(completeVisible)
        return lastVisibleCommentIndex == commentsRecyclerViewAdapter.getCommentCount() - 1
    }

    private fun findLastVisibleCommentIndex(completeVisible: Boolean = false): Int {
        return if (completeVisible) {
            commentsLayoutsManager.findLastCompletelyVisibleItemPosition()
        } else {
            commentsLayoutsManager.findLastVisibleItemPosition()
        }
    }

    // Uses the first completely visible item and returns null when no item is fully on screen.
    private fun findFirstVisibleComment(): LiveComment? {
        val firstVisibleCommentIndex = commentsLayoutsManager.findFirstCompletelyVisibleItemPosition()
        if (firstVisibleCommentIndex == RecyclerView.NO_POSITION) return null
        return commentsRecyclerViewAdapter.getCommentAt(firstVisibleCommentIndex)
    }

    private fun setCommentPostingClickListener() {
        postComment.setOnClickListener {
            postComment()
        }
    }

    // Gift comments skip the subscription check and may have empty text, while plain comments need
    // non-blank text. While the request runs, the input is disabled and the progress spinner
    // shows, until onLiveCommentPosted or onLiveCommentPostingSentError. When offline, a toast
    // appears and the draft is kept.
    private fun postComment(giftId: Int? = null) {
        Utils.hideSoftInput(this)
        if (giftId == null && Utils.shouldShowSubscriptionScreen(canAllFanUsersPost())) {
            NavigationRouter.goToSubscriptionActivity(this)
        } else {
            if (Utils.isConnectedToInternet()) {
                val text = commentInput.text.toString()
                val postText = text.trim()

                if (postText.isNotEmpty() || giftId != null) {
                    // Mentions are resolved from the input's spans before the text is cleared
                    // below.
                    val mentioned = findMentionedUsers()
                    val mentionedIds = findMentionedUsersIds(mentioned)
                    liveCommentProvider.postLiveComment(postText, mentionedIds, giftId)
                    commentInput.setText("")
                    commentInput.isEnabled = false
                    sendCommentProgress.visibility = View.VISIBLE
                    mentionedUsers.clear()
                }
            } else {
                Toast.makeText(this, Utils.getStringValue(R.string.no_internet_connection_message, this), Toast.LENGTH_SHORT).show()
            }
        }
    }

    // The send button is enabled only when the input is valid and the device is online. The gift
    // button follows connectivity alone while the input is empty, and follows the send state once
    // text is present.
    private fun handleSendButtonValidation(canBeEnabled: Boolean) {
        val canBeEnabledNow = canBeEnabled && Utils.isConnectedToInternet()
        val resID = if (canBeEnabledNow) R.color.artistBaseColor else R.color.grayColor
        val color = ContextCompat.getColor(this, resID)
        postComment.isEnabled = canBeEnabledNow
        postComment.setBackgroundColor(color)

        if (commentInput.text == null || commentInput.text.isEmpty()) {
            enableGiftsButton(Utils.isConnectedToInternet())
        } else {
            enableGiftsButton(canBeEnabledNow)
        }
    }

    // Callbacks from the input widget. Its counter maths uses the same limit of 150 that is passed
    // to setTextController.
    private val textController = object: EditTextOutputControllerWidget.TextControlEventDispatcher {
        override fun characterCount(currentTextLength: Int) {
            inputFieldCharsLeftText.text = (150 - currentTextLength).toString()
        }

        override fun displayColoredCounter() {
            inputFieldCharsLeftText.setTextColor(ContextCompat.getColor(this@LiveStreamFeedActivity, R.color.redColor))
        }

        override fun displayStandardCounterColor() {
            inputFieldCharsLeftText.setTextColor(ContextCompat.getColor(this@LiveStreamFeedActivity, android.R.color.tab_indicator_text))
        }

        override fun invalidateSendButton() {
            handleSendButtonValidation(false)
        }

        override fun validateSendButton() {
            handleSendButtonValidation(true)
        }

        override fun showCounter() {
            inputFieldCharsLeftText.visibility = View.VISIBLE
        }

        override fun hideCounter() {
            inputFieldCharsLeftText.visibility = View.GONE
        }

        // Left empty, so back presses are handled only by the activity's onBackPressed.
        override fun onBackPressed() {
        }
    }

    // Queries and suggestion visibility come back to this activity. Mention spans are black on
    // transparent, and white on light blue while selected.
    private fun configureCommentInputText() {
        commentInput.setQueryTokenReceiver(this)
        commentInput.setSuggestionsVisibilityManager(this)
        commentInput.setTokenizer(MentionsWordTokenizer(tokenizerConfig))

        val config = MentionSpanConfig.Builder()
                .setMentionTextBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))
                .setMentionTextColor(ContextCompat.getColor(this, R.color.black))
                .setSelectedMentionTextColor(ContextCompat.getColor(this, android.R.color.white))
                .setSelectedMentionTextBackgroundColor(ContextCompat.getColor(this, android.R.color.holo_blue_light))
                .build()
        commentInput.setMentionSpanConfig(config)
    }

    private fun setUpCreateLiveCommentController() {
        // Also re-applied in onNetworkStateChanged after the text watcher is removed while
        // offline.
        commentInput.setTextController(textController, 150)
    }

    override fun onStart() {
        // Cleared before super.onStart, so anything triggered during the base start already sees
        // the activity as active for setViewer.
        isActivityPaused = false
        super.onStart()
        // Each start re-arms the batch gate and reloads recent comments, because onStop dropped
        // the listeners and the queue.
        shouldFireBatchCommentListener = true
        fetchOldLiveComments()
    }

    override fun onResume() {
        super.onResume()
        startRecyclerViewRefreshTimer()

        // Completes a wallet dismissal that hideEmbeddedWallet deferred because state had been
        // saved.
        if (shouldDismissWallet) {
            shouldDismissWallet = false
            hideEmbeddedWallet()
        }
    }

    // Unregisters the viewer and resets the retry count, so the next session gets fresh retries.
    override fun onPause() {
        super.onPause()
        isActivityPaused = true
        Utils.hideSoftInput(this)
        retryAttempts = 0
        unsetViewer()
    }

    // Stops both timers and any pending replay, drops queued comments, disarms the batch gate and
    // detaches both comment listeners.
    override fun onStop() {
        super.onStop()

        stopRecyclerViewRefreshTimer()
        retryHandler?.removeCallbacks(retryRunnable)
        clearCommentBuffer()
        shouldFireBatchCommentListener = false
        FCMDatabaseObserver.getInstance().removeBatchListenerForComments()
        FCMDatabaseObserver.getInstance().removeUpdatesListenerForComments()
    }

    // Replays the stored URL. It is posted only from onVideoError after checking that streamUrl is
    // initialized.
    private var retryRunnable = Runnable {
        if (liveFragment != null) {
            liveFragment!!.play(streamUrl)
        }
    }

    // Order matters: the layout switches to streaming first, then the player is shown with
    // commitNow so the fragment is visible before play is called, and finally the banner and
    // viewer registration run.
    override fun playLiveBroadcast() {
        shouldShowNoLiveBanner = false
        liveStreamEnded = false
        retryAttempts = 0
        // A missing URL becomes an empty string, which still marks streamUrl as initialized.
        streamUrl = LiveStreamManager.streamURL?:""

        adjustView(true)

        if (liveFragment != null) {
            supportFragmentManager.beginTransaction().show(liveFragment!!).commitNow()
            liveFragment!!.play(streamUrl)
        }
        hideLiveStreamBanner()
        setViewer()
    }

    // Registers the viewer during the countdown and sets wasLiveStreaming, so a later end still
    // runs the teardown.
    override fun onCountDown() {
        super.onCountDown()
        shouldShowNoLiveBanner = false
        wasLiveStreaming = true
        setViewer()
    }

    // isLivestreamInProgress is set before playLiveBroadcast, so adjustView's finishing step
    // unlocks rotation to SCREEN_ORIENTATION_USER.
    override fun onBroadcastingNow() {
        shouldShowNoLiveBanner = false
        isLivestreamInProgress = true
        wasLiveStreaming = true
        hideLiveStreamBanner()
        playLiveBroadcast()
    }

    // Registers only while active, not yet registered, and either counting down or holding a
    // stream URL.
    private fun setViewer() {
        if (!isActivityPaused && !isViewerSet
                && (LiveStreamManager.isCounting
                        || ::streamUrl.isInitialized)) {
            isViewerSet = true
             mExoPlayerPresenter?.setViewer()
        }
    }

    // Does not require the activity to be active, because it is called from onPause.
    private fun unsetViewer() {
        if (isViewerSet
                && (LiveStreamManager.isCounting
                        || ::streamUrl.isInitialized)) {
            isViewerSet = false
             mExoPlayerPresenter?.unsetViewer()
        }
    }

    // In landscape, back closes the screen at once. In portrait it closes, in this order, the
    // drawer, the mention list, the gifts panel and the embedded wallet. Only when none is open
    // does it finish the activity.
    override fun onBackPressed() {
        if (!isPortraitMode) {
            super.onBackPressed()
            onBackPressedInternal()
            return
        }
        if (super.navigationDrawerFragment.isNavigationDrawerOpen()) {
            super.navigationDrawerFragment.closeDrawer()
            return
        }
        if (commentsRecyclerViewAdapter.isShowingMentions) {
            commentsRecyclerViewAdapter.isShowingMentions = false
            return
        } else if (giftsFragment != null && giftsFragment!!.isVisible) {
            dismissGiftsFragment()
            return
        } else {
            val manager = supportFragmentManager
            val frag = manager.findFragmentByTag(EmbeddedWalletFragment.TAG)
            val walletVisible = frag != null && frag.isVisible
            if (walletVisible) {
                hideEmbeddedWallet()
                return
            }
        }
        super.onBackPressed()
        onBackPressedInternal()
    }

    override fun onBackPressedInternal() {
        super.onBackPressedInternal()
        // Every path through onBackPressed that reaches this method ends the activity.
        finish()
    }

    // While true, setOrientationLock keeps the screen in portrait.
    private var areGiftsVisible = false

    // Always cancels a pending replay, but runs the teardown only once per stream because of
    // wasLiveStreaming. isViewerSet is cleared directly without calling unsetViewer, and rotation
    // is locked to portrait.
    fun liveStreamEnded() {
        retryHandler?.removeCallbacks(retryRunnable)
        if (!wasLiveStreaming) return
        wasLiveStreaming = false
        isViewerSet = false
        setOrientationLock(true)
        performedScreenRotation = false
        isLivestreamInProgress = false
        // The layout teardown waits 500 ms on the main thread. The player is released and hidden
        // with commitAllowingStateLoss, which tolerates running after state has been saved.
        GlobalScope.launch(Dispatchers.Main) {
            delay(500)
            adjustView(false)
            val fragment = liveFragment
            if (fragment != null) {
                fragment.releasePlayer()
                supportFragmentManager.beginTransaction()
                        .hide(fragment).commitAllowingStateLoss()
            }
        }
    }

    // The lock is released only when the caller asks for it, a stream is in progress and gifts are
    // hidden. For example, lock=false with a stream running and no gifts gives
    // SCREEN_ORIENTATION_USER. Any other combination gives portrait.
    private fun setOrientationLock(lock: Boolean) {
        val orientation =if (lock || !isLivestreamInProgress || areGiftsVisible) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_USER
        }
        requestedOrientation = orientation
    }

    // The toolbar follows the system fullscreen flag, but stays hidden while the manager reports
    // broadcasting and this screen is streaming.
    private fun setUpSystemUiVisibilityChangeListener() {
        val decorView = window.decorView
        decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            val showToolbar = (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0
            if (showToolbar && (!LiveStreamManager.broadcastingNow || !isLivestreamInProgress)) {
                toolbar.visibility = View.VISIBLE
            } else {
                toolbar.visibility = View.GONE
            }
        }
    }

    // Counts the attempt before posting, so three errors produce attempts 1, 2 and 3.
    private fun retryToConnectIn(timeIntervalMilliSeconds: Long) {
        retryAttempts++
        retryHandler?.postDelayed(retryRunnable, timeIntervalMilliSeconds)
    }

    // Reads the current configuration on every access, so it reflects a rotation as soon as the
    // configuration has changed.
    private val isPortraitMode: Boolean
        get() {
            return resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        }

    private fun hideKeyboard() {
        Utils.hideSoftInput(this)
        commentInput.clearFocus()
    }

    // Entering fullscreen on KitKat and later hides both bars in sticky immersive mode, and falls
    // back to low profile on older versions. Leaving fullscreen sets only LAYOUT_STABLE, which
    // clears the hide flags.
    private fun toggleFullScreen(enterFullScreen: Boolean) {
        val decorView = window.decorView
        if (enterFullScreen) {
            decorView.systemUiVisibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or // hide nav bar
                        View.SYSTEM_UI_FLAG_FULLSCREEN or // hide status bar
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    else View.SYSTEM_UI_FLAG_LOW_PROFILE
        } else {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    // Offline: the input watcher is detached, send and gifts are disabled, and the stream is
    // ended. Online: the controller is reattached, send stays disabled for an empty draft, retries
    // reset, and playback restarts if the manager reports a broadcast with a URL.
    override fun onNetworkStateChanged(isConnected: Boolean) {
        super.onNetworkStateChanged(isConnected)

        if (!isConnected) {
            commentInput.removeTextWatcherFromEditTextOutput()
            handleSendButtonValidation(false)
            liveStreamEnded()
            enableGiftsButton(false)
        } else {
            enableGiftsButton(true)
            commentInput.setTextController(textController, 150)
            val isEmpty = commentInput.text.trim().toString().isEmpty()
            if (isEmpty) {
                handleSendButtonValidation(false)
            }

            retryAttempts = 0
            if (LiveStreamManager.broadcastingNow && !LiveStreamManager.streamURL.isNullOrBlank()) {
                onBroadcastingNow()
            }
        }
    }

    // The enabled state and the background colour are set together, using the same colours as the
    // send button.
    private fun enableGiftsButton(enable: Boolean) {
        findViewById<AppCompatTextView>(R.id.gift_button).isEnabled = enable
        findViewById<AppCompatTextView>(R.id.gift_button).setBackgroundColor(ContextCompat.getColor(this, if (enable) R.color.artistBaseColor else R.color.grayColor))
    }

    override fun onNoNetwork() {
        Toast.makeText(this, R.string.banner_no_internet_connection, Toast.LENGTH_SHORT).show()
    }

    // A successful start resets the count, so each recovered stream again gets
    // NR_OF_RETRY_ATTEMPTS replays.
    override fun onVideoPlay() {
        TalnoTecLogger.d(TAG, "onVideoPlay")
        retryAttempts = 0
    }

    override fun onVideoResume() {
    }

    // Completion is treated as the end of the stream.
    override fun onVideoCompleted() {
        TalnoTecLogger.d(TAG, "onVideoCompleted")
        liveStreamEnded()
    }

    override fun onVideoPause() {
    }

    override fun onMediaInfoBufferingStart() {
        // This reads the liveStreamEnded flag that playLiveBroadcast clears, not the method of the
        // same name. When it is set, buffering also ends the stream.
        if (liveStreamEnded) {
            retryAttempts = 0
            liveStreamEnded()
        }
    }

    override fun onMediaInfoBufferingEnd() {
    }

    override fun onMediaInfoVideoBufferingStart() {
    }

    override fun onMediaPrepared() {
    }

    // Replays after RETRY_TO_PLAY_DELAY_MS while attempts remain, a URL exists and a stream is in
    // progress. Otherwise the count is reset and the stream is ended.
    override fun onVideoError(error: Exception?) {
        if (error != null) {
            TalnoTecLogger.d(TAG, "onVideoError: ${error.printStackTrace()}")
        } else {
            TalnoTecLogger.d(TAG, "onVideoError")
        }
        if (retryAttempts < NR_OF_RETRY_ATTEMPTS && ::streamUrl.isInitialized && isLivestreamInProgress) {
            retryToConnectIn(RETRY_TO_PLAY_DELAY_MS)
        } else {
            retryAttempts = 0
            liveStreamEnded()
        }
    }

    override fun onVideoIdle() {
        TalnoTecLogger.d(TAG, "onVideoIdle")
        // An idle player shows the buffering indicator instead of a blank view.
        liveFragment?.showPlayerViewBuffering()
    }

    // The input is re-enabled and emptied, the error is shown with the insufficient-rights text as
    // fallback, and the failure is logged to Crashlytics.
    override fun onLiveCommentPostingSentError(error: String?) {
        sendCommentProgress.visibility = View.GONE
        commentInput.isEnabled = true
        commentInput.setText("")
        ErrorDialog.newInstance(this).displayError(Utils.getErrorMessageOrDefault(error, R.string.error_insufficient_rights, this))
        FirebaseCrashlytics.getInstance().log("unable to post live comment: $error")
    }

    // The success flag is not consulted here. The input is simply unlocked.
    override fun onLiveCommentPosted(success: Boolean) {
        sendCommentProgress.visibility = View.GONE
        commentInput.isEnabled = true
    }

    // The dummy artist user is prepended when its username starts with the typed keywords, and an
    // empty prefix always matches. The list is then shown and scrolled to its top.
    override fun onMentionsResult(usersList: MutableList<User>) {
        val mentionPrefix = cleanMentionPrefix
        val dummyArtistUser = User.dummyArtistUser(this)
        if (dummyArtistUser.username.startsWith(mentionPrefix)) {
            usersList.add(0, dummyArtistUser)
        }

        commentsRecyclerViewAdapter.setMentionUsers(usersList)
        commentsRecyclerViewAdapter.isShowingMentions = true

        if (usersList.size > 0) {
            commentsRecyclerView.scrollToPosition(0)
        }
    }

    // With no server matches, the list falls back to the dummy artist alone when it matches, and
    // is hidden otherwise.
    override fun onEmptyMentionsResult() {
        val mentionPrefix = cleanMentionPrefix
        val dummyArtistUser = User.dummyArtistUser(this)
        if (dummyArtistUser.username.startsWith(mentionPrefix)) {
            val usersList = ArrayList<User>()
            usersList.add(dummyArtistUser)
            commentsRecyclerViewAdapter.setMentionUsers(usersList)
        } else {
            commentsRecyclerViewAdapter.isShowingMentions = false
        }
    }

    // On failure the suggestions are hidden and the draft is left as typed.
    override fun onFailedToRetrieveMentions(t: Throwable) {
        commentsRecyclerViewAdapter.isShowingMentions = false
    }

    // Ignored in landscape, where the input bar is hidden. A pick from the list replaces the typed
    // token. Any other pick is inserted at the cursor, preceded by a space when the previous
    // character is not one. Then bold styling, cursor placement, hiding the list and reopening the
    // keyboard follow.
    override fun onUserSelected(user: IUser, fromMentionsList: Boolean) {
        if (!isPortraitMode) {
            return
        }

        mentionedUsers.add(user)

        // The inserted text carries the "@" and a trailing space, so typing can continue straight
        // after the mention.
        val mentionText = "@" + user.username + " "
        val mention = Mention(mentionText)
        val oldCursorPosition = commentInput.selectionStart
        if (fromMentionsList) {
            commentInput.insertMention(mention)
        } else {
            if (oldCursorPosition > 0 && commentInput.text[oldCursorPosition - 1] != ' ')
                commentInput.text.insert(commentInput.selectionStart, " ")
            commentInput.insertMentionWithoutToken(mention)
        }
        updateUserMentionsFont()
        updateCursorPosition(oldCursorPosition, mentionText)
        commentsRecyclerViewAdapter.isShowingMentions = false
        commentInput.showKeyboard()
    }

    // Always returns an empty list, because suggestions are rendered by the comments adapter
    // rather than by the library. In landscape only the prefix is recorded.
    override fun onQueryReceived(queryToken: QueryToken): List<String> {
        userMentionPrefix = queryToken.tokenString
        if (!isPortraitMode) {
            return ArrayList()
        }

        // A bare "@" immediately lists the dummy artist and recent commenters, cancels any pending
        // search and asks the provider with null.
        if (userMentionPrefix == "@") {
            val usersList = ArrayList<IUser>(commentersToMention.size + 1)
            usersList.add(0, User.dummyArtistUser(this))
            usersList.addAll(commentersToMention)
            commentsRecyclerViewAdapter.isShowingMentions = true
            commentsRecyclerViewAdapter.setMentionUsers(usersList)
            mentionsLatestUsername = ""
            if (mentionsSearchDelayTimerTask != null)
                mentionsSearchDelayTimerTask!!.cancel()
            userMentionsProvider.findUserMentions(null)
        } else if (userMentionPrefix.startsWith("@")) {
            mentionsLatestUsername = queryToken.getKeywords()
            commentsRecyclerViewAdapter.setSearchingForUsername(mentionsLatestUsername)
            if (mentionsSearchDelayTimerTask != null)
                mentionsSearchDelayTimerTask!!.cancel()
            val searchTask = LiveStreamFeedActivityOnQueryReceivedClosure(this)
            mentionsSearchDelayTimerTask = searchTask
            mentionsSearchDelayTimer.schedule(searchTask, 500L)
        }

        return ArrayList()
    }

    // One shared Timer for every debounced search, created at construction and used for all of
    // them.
    private val mentionsSearchDelayTimer = Timer()

    // Only hiding is handled here. Showing is driven by onQueryReceived and the result callbacks.
    override fun displaySuggestions(display: Boolean) {
        if (!display) {
            commentsRecyclerViewAdapter.isShowingMentions = false
        }
    }

    override fun isDisplayingSuggestions(): Boolean {
        return commentsRecyclerViewAdapter.isShowingMentions
    }

    // Returns mentionsLatestUsername unchanged.
    private val cleanMentionPrefix: String
        get() {
            return mentionsLatestUsername
        }


    // Keeps only users that are both still present as mention spans and recorded in
    // mentionedUsers, taking the first match per span. If a span's primary text is "@anna ", the
    // username compared is "anna". A user mentioned twice is returned twice.
    private fun findMentionedUsers(): List<IUser> {
        val mentionsText = commentInput.mentionsText
        val mentionSpans = mentionsText.mentionSpans
        val mentioned = ArrayList<IUser>()
        for (mentionSpan in mentionSpans) {
            val suggestion = mentionSpan.mention
            val userSpan = suggestion.suggestiblePrimaryText
            val username = userSpan.substring(1, userSpan.length - 1)
            for (user in mentionedUsers) {
                if (username == user.username) {
                    mentioned += user
                    break
                }
            }
        }
        return mentioned
    }

    // Ids are returned in the same order as the users.
    private fun findMentionedUsersIds(mentionedUsers: List<IUser>): List<String> {
        val mentionedIds = ArrayList<String>()

        for (mentionedUser in mentionedUsers) {
            mentionedIds.add(mentionedUser.id)
        }
        return mentionedIds
    }

    // Artists and managers are skipped. Entries matched by the closure built from this user are
    // removed before the user is put at the front, so repeat commenters move up instead of
    // appearing twice.
    private fun updateInitialMentionsList(user: IUser) {
        if (Utils.isRoleArtistOrManager(user.roleId)) {
            return
        }

        commentersToMention.removeAll(LiveStreamFeedActivityUpdateInitialMentionsListClosure(user))
        commentersToMention.add(0, user)

        // Checked after the insert. Going from 149 to 150 entries drops the last entry, leaving
        // 149.
        if (commentersToMention.size >= MAX_NUMBER_OF_DEFAULT_COMMENTERS) {
            commentersToMention.removeAt(commentersToMention.size - 1)
        }
    }

    // Copies the input text, lays a bold typeface span over every MentionSpan and writes the text
    // back. Because the text is replaced, onUserSelected sets the cursor again afterwards.
    private fun updateUserMentionsFont() {
        val typeface = ResourcesCompat.getFont(this, R.font.roboto_font_bold)

        val spanned = commentInput.text
        val ssb = SpannableStringBuilder(spanned)

        val N = ssb.length
        val spans = ssb.getSpans(0, N, MentionSpan::class.java)
        for (mentionSpan in spans) {
            val start = ssb.getSpanStart(mentionSpan)
            val end = ssb.getSpanEnd(mentionSpan)
            ssb.setSpan(CustomTypefaceSpan(typeface), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        commentInput.setText(ssb)
    }

    // The new cursor position is the old one plus the mention length minus the typed prefix. For
    // "hi @an" with the cursor at 6, the prefix "@an" (3) and the mention "@anna " (6), the result
    // is 9. The text is then 9 characters long, so it is clamped to 8. A negative result leaves
    // the selection untouched.
    private fun updateCursorPosition(oldCursorPosition: Int, mentionedUsername: String) {
        var mentionedUsernameLen = mentionedUsername.length
        var newCursorPosition = oldCursorPosition + mentionedUsernameLen - userMentionPrefix.length
        val textLen = commentInput.text.length
        if (newCursorPosition >= textLen) {
            newCursorPosition = textLen - 1
        }
        if (newCursorPosition >= 0) {
            Selection.setSelection(commentInput.text as Spannable, newCursorPosition)
        }
        userMentionPrefix = ""
    }

    // Set when the no-live banner appears, so it is not shown twice at the same time.
    internal var showingNoLivestreamBanner = false

    // The base banner is hidden only after a stream has been seen. The no-live banner is then
    // considered.
    override fun hideLiveStreamBanner() {
        if (wasLiveStreaming) {
            super.hideLiveStreamBanner()
        }
        showNoLiveVideoBannerIfNeeded()
    }

    // Shows only while shouldShowNoLiveBanner is set, no banner is already showing and the
    // no-network view is hidden. The flag is cleared, so each arming shows the banner once. The
    // text fades in over 300 ms before the follow-up closure is launched on the main thread.
    private fun showNoLiveVideoBannerIfNeeded() {
        if (showingNoLivestreamBanner || !shouldShowNoLiveBanner ||
                noNetworkView.visibility == View.VISIBLE) {
            return
        }
        shouldShowNoLiveBanner = false
        showingNoLivestreamBanner = true
        countDownView.visibility = View.VISIBLE
        countDownView.text = getString(R.string.banner_no_live_video)

        val alphaAnimationDuration: Long = 300
        countDownView.alpha = 0f
        countDownView.animate().alpha(1f).setDuration(alphaAnimationDuration).start()

        GlobalScope.launch(Dispatchers.Main, block = LiveStreamFeedActivityShowNoLiveVideoBannerIfNeededClosure(this))
    }


    // While this screen is streaming, the base status handling is skipped, so it cannot change the
    // layout.
    override fun handleStreamStatus() {
        if (!isLivestreamInProgress) {
            super.handleStreamStatus()
        }
    }

    // Rebuilds the root constraints for the streaming or idle layout. The re-entry guard makes a
    // call during a transition do nothing. In a portrait stream the list is screenHeight / 2.2
    // tall, so 2200px gives 1000px. In a landscape stream the screen goes fullscreen. The idle
    // layout restores a full-width list and the input bar.
    private fun adjustView(isStreaming: Boolean) {
        if (isLayoutTransitioning) {
            return
        }

        val liveFeedLayoutId = R.id.live_feed_root_layout
        val rootLayout = findViewById<ConstraintLayout>(liveFeedLayoutId)
        isLayoutTransitioning = true

        // Runs synchronously at the end of adjustView. The flag is cleared before the
        // orientation-specific layout because adjustPlayerToFitAvailableSpace returns early while
        // it is set. Rotation is unlocked only when streaming starts.
        val layoutTransactionFinishedOrCancelled: () -> Unit = {
            scrollToLastKnownCommentIndex()
            isLayoutTransitioning = false
            if (!isPortraitMode) {
                configureLiveStreamUIForOrientation()
            } else {
                adjustPlayerToFitAvailableSpace()
            }
            if (isStreaming)
                setOrientationLock(false)
        }

        // Uses black with the alpha that 0.5.alphaValue yields while streaming, and 0 (fully
        // transparent) otherwise.
        commentsRecyclerView.setBackgroundColor(if (isStreaming) ColorUtils.setAlphaComponent(Color.BLACK, 0.5.alphaValue) else 0)

        toolbar.visibility = if (isStreaming) View.GONE else View.VISIBLE
        findViewById<View>(R.id.liveFeedStreamBackground).visibility = if (isStreaming) View.VISIBLE else View.GONE

        commentsRecyclerViewAdapter.isLiveStreamActive = isStreaming
        // A full rebind lets every cell pick up the new isLiveStreamActive.
        commentsRecyclerViewAdapter.notifyDataSetChanged()

        val constraintSet = ConstraintSet()
        constraintSet.clone(rootLayout)
        // A bias of 1 pins the list to the bottom of its constraints in both layouts.
        constraintSet.setVerticalBias(R.id.liveFeedRecyclerView, 1f)
        if (isStreaming) {
            constraintSet.setVisibility(R.id.liveFeedStreamContainer, View.VISIBLE)
            constraintSet.setVisibility(R.id.liveFeedCloseButton, View.VISIBLE)
            constraintSet.setVisibility(R.id.liveFeedDragView, View.VISIBLE)

            if (isPortraitMode) {
                val verticalOffset = 2.2
                val height = (Utils.getScreenHeight() / verticalOffset).toInt()
                constraintSet.constrainHeight(R.id.liveFeedRecyclerView, height)
            } else {
                toggleFullScreen(true)
            }

            constraintSet.applyTo(rootLayout)

            // The separator is swapped together with the background so that lines stay visible on
            // the darker overlay.
            commentsRecyclerView.removeItemDecoration(graySeparator)
            commentsRecyclerView.addItemDecoration(lightGraySeparator)
        } else {
            constraintSet.setVisibility(R.id.liveFeedStreamContainer, View.GONE)
            constraintSet.setVisibility(R.id.liveFeedCloseButton, View.GONE)

            constraintSet.connect(R.id.liveFeedDragView, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(R.id.liveFeedRecyclerView, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)

            constraintSet.constrainHeight(R.id.liveFeedRecyclerView, ConstraintSet.MATCH_CONSTRAINT)
            constraintSet.constrainWidth(R.id.liveFeedRecyclerView, Utils.getScreenWidth())

            constraintSet.setVisibility(R.id.liveFeedDragView, View.GONE)

            constraintSet.applyTo(rootLayout)

            toggleFullScreen(false)

            commentsRecyclerView.removeItemDecoration(lightGraySeparator)
            commentsRecyclerView.addItemDecoration(graySeparator)

            showCommentInputBar(true)
        }
        layoutTransactionFinishedOrCancelled()
    }

    // The input bar is forced hidden while the gifts panel or the wallet is visible, whatever is
    // requested.
    private fun showCommentInputBar(show: Boolean) {
        if (isGiftsOrWalletVisible()) {
            findViewById<View>(R.id.liveFeedCommentInputBar).visibility = View.GONE
        } else {
            findViewById<View>(R.id.liveFeedCommentInputBar).visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    // The gifts fragment and the wallet are checked separately, because the wallet replaces the
    // gifts fragment in the same container under its own tag.
    private fun isGiftsOrWalletVisible() : Boolean {
        val manager = supportFragmentManager
        val frag = manager.findFragmentByTag(EmbeddedWalletFragment.TAG)
        return (giftsFragment != null && giftsFragment!!.isVisible) ||
                (frag != null && frag.isVisible)
    }

    // Clears, then reconnects, the drag view's top and the list's start for the current
    // orientation. Portrait uses a full-width list screenHeight / 2.2 tall. Landscape uses a list
    // half the screen width wide (2400px gives 1200), a locked drawer, a hidden toolbar and hidden
    // mentions. The input bar is shown only in portrait, and the player is refitted last.
    private fun configureLiveStreamUIForOrientation() {
        val liveFeedLayoutId = R.id.live_feed_root_layout
        val rootLayout = findViewById<ConstraintLayout>(liveFeedLayoutId)

        val constraintSet = ConstraintSet()
        constraintSet.clone(rootLayout)

        constraintSet.clear(R.id.liveFeedDragView, ConstraintSet.TOP)
        constraintSet.clear(R.id.liveFeedRecyclerView, ConstraintSet.START)

        if (isPortraitMode) {
            toggleFullScreen(false)

            constraintSet.constrainWidth(R.id.liveFeedRecyclerView, Utils.getScreenWidth())
            constraintSet.connect(R.id.liveFeedRecyclerView, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)

            val verticalOffset = 2.2
            val height = (Utils.getScreenHeight() / verticalOffset).toInt()
            constraintSet.constrainHeight(R.id.liveFeedRecyclerView, height)

            constraintSet.connect(R.id.liveFeedDragView, ConstraintSet.TOP, R.id.liveFeedCloseButton, ConstraintSet.BOTTOM)
            constraintSet.setVerticalBias(R.id.liveFeedDragView, 1f)
        } else {
            drawerLayout.isSwipeOpenEnabled = false
            toggleFullScreen(true)
            toolbar.visibility = View.GONE
            navigationDrawerFragment.lockDrawer()
            commentsRecyclerViewAdapter.isShowingMentions = false

            val twoThirdsOfScreenWidth = Utils.getScreenWidth() / 2
            constraintSet.constrainWidth(R.id.liveFeedRecyclerView, twoThirdsOfScreenWidth)

            constraintSet.connect(R.id.liveFeedDragView, ConstraintSet.TOP, R.id.liveFeedCloseButton, ConstraintSet.BOTTOM)
            constraintSet.constrainHeight(R.id.liveFeedRecyclerView, ConstraintSet.MATCH_CONSTRAINT)

        }

        constraintSet.applyTo(rootLayout)

        showCommentInputBar(isPortraitMode)

        commentsRecyclerViewAdapter.notifyDataSetChanged()
        adjustPlayerToFitAvailableSpace()
    }

    // Re-anchors the player container on all four sides. In portrait, a landscape video gets H -
    // H/2.2 - 90dp, so H=2200 with 90dp at 270px gives 930px. A portrait video gets the full
    // height. In landscape, a wide video fills the parent, while a tall video ends where the
    // comment list starts. Before any size is reported, 0x0 takes the tall-video branch.
    private fun adjustPlayerToFitAvailableSpace() {
        if (isLayoutTransitioning) {
            return
        }

        val rootLayout = findViewById<ConstraintLayout>(R.id.live_feed_root_layout)
        val constraintSet = ConstraintSet()
        constraintSet.clone(rootLayout)

        constraintSet.clear(R.id.liveFeedStreamContainer, ConstraintSet.TOP)
        constraintSet.clear(R.id.liveFeedStreamContainer, ConstraintSet.BOTTOM)
        constraintSet.clear(R.id.liveFeedStreamContainer, ConstraintSet.START)
        constraintSet.clear(R.id.liveFeedStreamContainer, ConstraintSet.END)

        constraintSet.constrainHeight(R.id.liveFeedStreamContainer, ConstraintSet.MATCH_CONSTRAINT)

        if (isPortraitMode) {
            if (videoSize.width > videoSize.height) {
                constraintSet.connect(R.id.liveFeedStreamContainer, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                constraintSet.connect(R.id.liveFeedStreamContainer, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                constraintSet.connect(R.id.liveFeedStreamContainer, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

                val verticalOffset = 2.2

                val height = Utils.getScreenHeight() - Utils.getScreenHeight() / verticalOffset
                constraintSet.constrainHeight(R.id.liveFeedStreamContainer, height.roundToInt() - 90.dpToPx)
            } else {
                constraintSet.connect(R.id.liveFeedStreamContainer, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                constraintSet.connect(R.id.liveFeedStreamContainer, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                constraintSet.connect(R.id.liveFeedStreamContainer, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

                constraintSet.constrainHeight(R.id.liveFeedStreamContainer, Utils.getScreenHeight())
            }
        } else {
            if (videoSize.width > videoSize.height) {
                constraintSet.connect(R.id.liveFeedStreamContainer, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                constraintSet.connect(R.id.liveFeedStreamContainer, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                constraintSet.connect(R.id.liveFeedStreamContainer, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                constraintSet.connect(R.id.liveFeedStreamContainer, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            } else {
                constraintSet.connect(R.id.liveFeedStreamContainer, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                constraintSet.connect(R.id.liveFeedStreamContainer, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                constraintSet.connect(R.id.liveFeedStreamContainer, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)

                constraintSet.connect(R.id.liveFeedStreamContainer, ConstraintSet.END, R.id.liveFeedRecyclerView, ConstraintSet.START)
            }
        }
        constraintSet.applyTo(rootLayout)
    }

    // Before the base handling, the keyboard is hidden, the top comment is remembered and gifts
    // are dismissed. The layout is rebuilt only while streaming and not already transitioning.
    override fun onConfigurationChanged(newConfig: Configuration) {
        hideKeyboard()
        rememberFirstVisibleCommentId()
        dismissGiftsFragment()
        super.onConfigurationChanged(newConfig)

        if (!isLivestreamInProgress || isLayoutTransitioning) {
            return
        }
        configureLiveStreamUIForOrientation()
    }

    override fun getChildFragmentTag(): String {
            return ""
        }

    // Looks up the fragment on first use and passes it a weak callback to this activity. Showing
    // requires connectivity. If offline, it returns before changing areGiftsVisible. When shown,
    // the panel receives the current draft text and is added to the back stack. Hiding commits
    // without a back-stack entry and restores the input bar directly. Orientation is locked while
    // the panel is visible.
    private fun showGiftsFragment(show: Boolean) {
        if (giftsFragment == null) {
            giftsFragment = supportFragmentManager.findFragmentById(R.id.giftsFragmentContainer) as GiftsFragment
            giftsFragment!!.callback = WeakReference(this@LiveStreamFeedActivity)
        }
        if (giftsFragment != null) {
            if (show) {
                if (!Utils.isConnectedToInternet()) {
                    Toast.makeText(this, Utils.getStringValue(R.string.no_internet_connection_message, this), Toast.LENGTH_SHORT).show()
                    return
                }
                giftsFragment!!.userMessage = commentInput.text.toString().trim()
                hideKeyboard()
                supportFragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.enter_slide_up,
                                R.anim.exit_slide_up,
                                R.anim.pop_enter_slide_down,
                                R.anim.pop_exit_slide_down)
                        .show(giftsFragment!!)
                        .addToBackStack("showGifts")
                        .commitAllowingStateLoss()
                showCommentInputBar(false)

                findViewById<View>(R.id.giftsBackgroundView).visibility = View.VISIBLE
                findViewById<View>(R.id.giftsBackgroundTappableView).visibility = View.VISIBLE
            } else {
                supportFragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.enter_slide_down,
                                R.anim.exit_slide_down,
                                R.anim.pop_enter_slide_up,
                                R.anim.pop_exit_slide_up)
                        .hide(giftsFragment!!)
                        .commitAllowingStateLoss()
                findViewById<View>(R.id.giftsBackgroundView).visibility = View.GONE
                findViewById<View>(R.id.giftsBackgroundTappableView).visibility = View.GONE
                findViewById<View>(R.id.liveFeedCommentInputBar).visibility = View.VISIBLE
            }
            areGiftsVisible = show
            setOrientationLock(show)
        }
    }

    // If the wallet is on top, it is popped first, and the gifts panel is hidden only when that
    // pop succeeds. Otherwise the panel is hidden directly.
    override fun dismissGiftsFragment() {
        val manager = supportFragmentManager
        val frag = manager.findFragmentByTag(EmbeddedWalletFragment.TAG)
        val walletVisible = frag != null && frag.isVisible
        if (walletVisible) {
            if (supportFragmentManager.popBackStackImmediate()) {
                showGiftsFragment(false)
            }
        } else {
            showGiftsFragment(false)
        }
    }
    override fun showWallet() {
        // Delegates to the base settingsItemSelected with these two flags.
        settingsItemSelected(true, false)
    }
    // The panel is closed, then the gift is posted as a comment together with the current draft
    // text. The gift path skips the subscription check.
    override fun purchasedGift(gift: Gift) {
        showGiftsFragment(false)
        postComment(gift.giftId)
    }
    // Replaces the gifts fragment in the same container under EmbeddedWalletFragment.TAG, so the
    // visibility checks can find it. The back-stack entry lets popping restore the gifts panel.
    override fun showEmbeddedWallet(gift: Gift) {
        val fragment = EmbeddedWalletFragment.newInstance(gift)
        fragment.callback = WeakReference(this)
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter_slide_left,
                        R.anim.exit_slide_left,
                        R.anim.pop_enter_slide_right,
                        R.anim.pop_exit_slide_right)
                .replace(R.id.giftsFragmentContainer, fragment, EmbeddedWalletFragment.TAG)
                .addToBackStack("showEmbeddedWallet")
                .commit()
    }

    // Popping after state is saved is avoided. The dismissal is deferred to the next onResume
    // through shouldDismissWallet.
    override fun hideEmbeddedWallet() {
        if (!supportFragmentManager.isStateSaved) {
            supportFragmentManager.popBackStack()
        } else {
            shouldDismissWallet = true
        }
    }

    // Skipped while the list shows mentions, when there are no comments, or when no comment is
    // completely visible. In those cases the previous id is kept.
    fun rememberFirstVisibleCommentId() {
        if (commentsRecyclerViewAdapter.isShowingMentions) return
        if (commentsRecyclerViewAdapter.getCommentCount() == 0) return
        val firstVisibleComment = findFirstVisibleComment() ?: return
        previousTopVisibleCommentId = firstVisibleComment.id
    }

    // When the remembered comment is found, the list goes to the end if the last comment is fully
    // visible, or otherwise puts that comment at the top. When it is not found, the list scrolls
    // to the end after 100 ms on the main thread.
    fun scrollToLastKnownCommentIndex() {
        val commentIndex = commentsRecyclerViewAdapter.indexOfCommentWith(previousTopVisibleCommentId)
        if (commentIndex >= 0 && commentIndex < commentsRecyclerViewAdapter.getCommentCount()) {
            if (isLastCommentVisible(true)) {
                commentsRecyclerView.scrollToPosition(commentsRecyclerViewAdapter.getCommentCount() - 1)
            } else {
                commentsLayoutsManager.scrollToPositionWithOffset(commentIndex, 0)
            }
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            delay(100)
            commentsRecyclerView.scrollToPosition(commentsRecyclerViewAdapter.itemCount - 1)
        }
    }

    // In landscape, the immersive flags are reapplied after the dialog closes.
    override fun showAlertDialog(title: String, message: String, cancellable: Boolean, okCallback: DialogInterface.OnClickListener?) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton("OK", okCallback)
        builder.setCancelable(cancellable)
        builder.setOnDismissListener {
            if (!isPortraitMode) {
                toggleFullScreen(true)
            }
        }
        builder.show()
    }

    override fun getNavigationDrawerItemId(): Int {
            return 2
        }

    // The presenter's viewer and init-stream results need no action here, because isViewerSet is
    // updated before each request is sent.
    override fun onSetViewerSuccess(setViewerSuccessResponse: SetViewerSuccessResponse) {
    }

    override fun onSetViewerError(error: String) {
    }

    override fun onUnsetViewerSuccess(unsetViewerSuccessResponse: UnsetViewerSuccessResponse) {
    }

    override fun onUnsetViewerError(error: String) {
    }

    override fun onGetInitStreamCompleted(alreadyInitiatedStreamResponse: AlreadyInitiatedStreamResponse) {
    }

    override fun onGetInitStreamError(error: String) {
    }

    // Stores the reported size and refits the player. The refit is skipped while adjustView is
    // mid-transition.
    override fun onVideoSizeChanged(width: Int, height: Int) {
        videoSize = Size(width, height)
        adjustPlayerToFitAvailableSpace()
    }

    // Only the comparison width > height is read from it.
    private data class Size(var width: Int, var height: Int)
}
