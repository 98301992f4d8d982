/*
 * Shows one post as the first row of a list with its comments below. It lets the user page back
 * through older comments, write comments with @mentions, like, delete or report comments, and act
 * on the post itself. Actions go to a CommentsPresenter, and results come back through the
 * CommentsView callbacks, which update the adapter, the cached post in DatabaseHelper and the
 * input row. The direction field ties each comment request to its reply, while isLoadingComments
 * and bottomEdge control paging on scroll. mentionedUsers links the suggestions the user picks to
 * the ids sent with a comment. Blocking goes through a separate UserBlockingProvider that reports
 * back through UserBlockingPresenter.
 */
package com.talnotec.app.main.comments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager
import com.linkedin.android.spyglass.tokenization.QueryToken
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver
import com.talnotec.app.R
import com.talnotec.app.common.BaseFragment
import com.talnotec.app.data.DatabaseHelper
import com.talnotec.app.data.models.response.authentication.MessageResponse
import com.talnotec.app.data.models.response.homefeed.CommentContentItem
import com.talnotec.app.data.models.response.homefeed.CommentItemsResponse
import com.talnotec.app.data.models.response.homefeed.IdResponse
import com.talnotec.app.data.models.response.homefeed.Photo
import com.talnotec.app.data.models.response.homefeed.Post
import com.talnotec.app.data.models.response.homefeed.PostItemResponse
import com.talnotec.app.data.models.response.homefeed.User
import com.talnotec.app.data.models.response.homefeed.Video
import com.talnotec.app.dialogs.ErrorDialog
import com.talnotec.app.main.comments.adapter.CommentsRecyclerViewAdapter
import com.talnotec.app.main.comments.adapter.MentionsRecyclerViewAdapter
import com.talnotec.app.main.comments.data.Mention
import com.talnotec.app.main.comments.data.PostItemFromComments
import com.talnotec.app.main.navigation.NavigationRouter
import com.talnotec.app.main.userblocking.UserBlockingPresenter
import com.talnotec.app.main.userblocking.UserBlockingProvider
import com.talnotec.app.main.userblocking.UserBlockingProviderImpl
import com.talnotec.app.main.wallbase.PostActionsDialog
import com.talnotec.app.main.widget.PostItemView
import com.talnotec.app.utility.SnackbarHelper
import com.talnotec.app.utility.UserDetails
import com.talnotec.app.utility.Utils
import com.talnotec.app.utility.customviews.EditTextOutputControllerWidget
import com.talnotec.app.utility.mentions.MentionsWordTokenizer
import com.talnotec.app.utility.presentChrome
import com.talnotec.app.utility.sharing.ShareManager

/**
 * A post with its comments: read, add with @mentions, like, delete and report
 */
class CommentsFragment : BaseFragment(), CommentsView, PostItemView.Callback, CommentsRecyclerViewAdapter.ActionListener,
        MentionsRecyclerViewAdapter.OnMentionUserItemClickListener, QueryTokenReceiver, SuggestionsVisibilityManager,
        UserBlockingPresenter {

    @BindView(R.id.create_comment_edit_Text)
    lateinit var newCommentInputTextView: EditTextOutputControllerWidget

    @BindView(R.id.input_text_chars_left)
    lateinit var inputFieldCharsLeftText: TextView

    @BindView(R.id.create_comment_button)
    lateinit var createCommentButton: TextView

    @BindView(R.id.comments_swipe_to_refresh)
    lateinit var swipeRefreshLayout: SwipeRefreshLayout

    @BindView(R.id.comments_recycler_view)
    lateinit var commentsRecyclerView: RecyclerView

    @BindView(R.id.mentions_recycler_view)
    lateinit var mentionsRecycleView: RecyclerView

    @BindView(R.id.mentions_text)
    lateinit var mentionTextView: TextView

    @BindView(R.id.progress_bar)
    lateinit var mProgressBar: ProgressBar

    @BindView(R.id.send_progress)
    lateinit var mSendProgressBar: ProgressBar

    private lateinit var commentsPresenter: CommentsPresenter
    private lateinit var userBlockingProvider: UserBlockingProvider
    private lateinit var commentsAdapter: CommentsRecyclerViewAdapter
    private lateinit var mentionsAdapter: MentionsRecyclerViewAdapter
    private var snackbarHelper: SnackbarHelper? = null

    private var postId: String = ""
    /**
     * Comes from the arguments. It selects the presenter's mode, marks the post row as a fan post,
     * and is negated before being passed to PostActionsDialog.
     */
    private var isFan: Boolean = false
    /**
     * The kind of comment request that is pending: "" for a full reload, "prev" for older
     * comments, "next" for newer ones. onCommentsReceived reads it to decide how to merge the
     * page. Only one value is held, so a request started before the previous reply arrives
     * overwrites it.
     */
    private var direction: String = ""
    /**
     * True while a comment page is pending, so the scroll listener does not start a second paging
     * request. It is cleared on success, on error and when there is no network.
     */
    private var isLoadingComments: Boolean = false
    /**
     * Set from the edge flag of a full or older page, meaning no older comments are left.
     * loadPostAndComments resets it so that paging can resume.
     */
    private var bottomEdge: Boolean = false
    /**
     * Users picked from the suggestion list for the current draft. findMentionedUsersIds matches
     * mention spans against this list to get ids, and the list is cleared after a comment is sent.
     */
    private val mentionedUsers = ArrayList<User>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to an empty post id and non-fan mode instead of failing
        // here.
        postId = arguments?.getString(KEY_POST_ID) ?: ""
        isFan = arguments?.getBoolean(KEY_IS_FAN) ?: false
        commentsPresenter = CommentsPresenterImpl(this, isFan)
        userBlockingProvider = UserBlockingProviderImpl(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_comments, container, false)
        ButterKnife.bind(this, view)
        snackbarHelper = SnackbarHelper(activity)

        commentsAdapter = CommentsRecyclerViewAdapter(this, this)
        val layoutManager = LinearLayoutManager(activity)
        commentsRecyclerView.layoutManager = layoutManager
        commentsRecyclerView.adapter = commentsAdapter
        commentsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Pages back only when the list scrolls down, no request is pending, the edge has
                // not been reached, and the last position is visible. With itemCount 21, for
                // example, the last visible position must be at least 20. The adapter's last
                // comment id is used as the cursor; if there is none, nothing is requested.
                if (dy > 0 && !isLoadingComments && !bottomEdge
                        && layoutManager.findLastVisibleItemPosition() >= commentsAdapter.itemCount - 1) {
                    commentsAdapter.lastCommentId?.let { requestComments("prev", it) }
                }
            }
        })

        mentionsAdapter = MentionsRecyclerViewAdapter(ArrayList())
        mentionsAdapter.onMentionUserItemClickListener = this
        mentionsRecycleView.layoutManager = LinearLayoutManager(activity)
        mentionsRecycleView.adapter = mentionsAdapter

        // Pulling to refresh reloads both the post and the newest page of comments.
        swipeRefreshLayout.setOnRefreshListener { loadPostAndComments() }
        createCommentButton.setOnClickListener { sendComment() }
        configureCommentInput()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first load starts only after the adapters and listeners above are in place, because
        // its callbacks write into them.
        loadPostAndComments()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        commentsPresenter.unSubscribe()
        userBlockingProvider.unSubscribe()
    }

    override fun onNetworkAlive() {
        // When the network returns, the load is retried only if the post never arrived; a screen
        // that already shows the post is left alone.
        if (commentsAdapter.postItem == null) {
            loadPostAndComments()
        }
    }

    private fun loadPostAndComments() {
        bottomEdge = false
        commentsPresenter.getPost(postId)
        // An empty direction and cursor ask for the newest page, which onCommentsReceived treats
        // as a full replacement.
        requestComments("", "")
    }

    private fun requestComments(dir: String, lastId: String) {
        direction = dir
        isLoadingComments = true
        // The adapter's loader is turned on only when paging back to older comments.
        if (dir == "prev") {
            commentsAdapter.showLoader = true
        }
        commentsPresenter.getComments(postId, lastId, dir)
    }

    private fun configureCommentInput() {
        // Word breaks are the space and the platform line separator, so a mention query ends at a
        // space or a new line.
        val tokenizerConfig = WordTokenizerConfig.Builder()
                .setWordBreakChars(" " + System.getProperty("line.separator"))
                .build()
        newCommentInputTextView.setTokenizer(MentionsWordTokenizer(tokenizerConfig))
        newCommentInputTextView.setQueryTokenReceiver(this)
        newCommentInputTextView.setSuggestionsVisibilityManager(this)
        // The widget enforces MAX_COMMENT_LENGTH and reports counter and send-button changes to
        // textController.
        newCommentInputTextView.setTextController(textController, MAX_COMMENT_LENGTH)
    }

    /**
     * The property initializer runs when the fragment is constructed, so textController already
     * exists when configureCommentInput uses it from onCreateView, even though it is declared
     * later in the class.
     */
    private val textController = object : EditTextOutputControllerWidget.TextControlEventDispatcher {
        override fun characterCount(textLength: Int) {
            // Shows the number of characters left: 480 typed characters display 20.
            inputFieldCharsLeftText.text = (MAX_COMMENT_LENGTH - textLength).toString()
        }

        override fun showCounter() {
            inputFieldCharsLeftText.visibility = View.VISIBLE
        }

        override fun hideCounter() {
            inputFieldCharsLeftText.visibility = View.GONE
        }

        override fun displayStandardCounterColor() {
            inputFieldCharsLeftText.setTextColor(ContextCompat.getColor(requireContext(), R.color.grayColor))
        }

        override fun displayColoredCounter() {
            inputFieldCharsLeftText.setTextColor(ContextCompat.getColor(requireContext(), R.color.redColor))
        }

        override fun validateSendButton() {
            createCommentButton.isEnabled = true
        }

        override fun invalidateSendButton() {
            createCommentButton.isEnabled = false
        }

        override fun onBackPressed() {
            // Back closes the mention suggestions instead of leaving the screen.
            displaySuggestions(false)
        }
    }

    private fun sendComment() {
        val comment = newCommentInputTextView.text.toString().trim()
        // A whitespace-only draft is ignored without feedback. The trimmed text is what gets sent.
        if (comment.isEmpty()) {
            return
        }
        activity?.let { Utils.hideSoftInput(it) }
        // The button is hidden rather than disabled while the progress bar takes its place.
        // hideSendProgress restores it on success, on error and when there is no network.
        createCommentButton.visibility = View.INVISIBLE
        mSendProgressBar.visibility = View.VISIBLE
        commentsPresenter.sendComment(postId, comment, findMentionedUsersIds())
    }

    private fun findMentionedUsersIds(): List<String> {
        val mentionedIds = ArrayList<String>()
        // Each span's text has the form "@name " built in onUserSelected. substring(1, length - 1)
        // removes the leading @ and the trailing space, so "@ann " becomes "ann". A span whose
        // name matches no picked user adds no id. A user mentioned twice adds the id twice, one
        // for each span.
        for (mentionSpan in newCommentInputTextView.mentionsText.mentionSpans) {
            val userSpan = mentionSpan.mention.suggestiblePrimaryText
            val username = userSpan.substring(1, userSpan.length - 1)
            mentionedUsers.firstOrNull { it.username == username }?.let { mentionedIds.add(it.id) }
        }
        return mentionedIds
    }

    private fun hideSendProgress() {
        mSendProgressBar.visibility = View.GONE
        createCommentButton.visibility = View.VISIBLE
    }

    private fun updateCommentsNumber(difference: Int) {
        val item = commentsAdapter.postItem ?: return
        // The count is clamped at zero, so deleting when the count is already 0 gives max(0, -1) =
        // 0.
        item.commentsNumber = maxOf(0L, item.commentsNumber + difference)
        // The post row is refreshed at position 0.
        commentsAdapter.notifyItemChanged(0)
        // The new count is written only for a post that is already cached locally; an uncached
        // post is not added.
        if (DatabaseHelper.getInstance().getPost(postId) != null) {
            DatabaseHelper.getInstance().updatePostCommentsNumber(postId, item.commentsNumber)
        }
    }

    private fun showError(message: String?) {
        val activity = activity ?: return
        ErrorDialog.newInstance(activity)
                .displayError(Utils.getErrorMessageOrDefault(message, R.string.something_went_wrong, activity))
    }

    // CommentsView

    override fun showLoading() {
        // The central progress bar is skipped during pull to refresh, because the swipe spinner is
        // already showing.
        if (!swipeRefreshLayout.isRefreshing) {
            mProgressBar.visibility = View.VISIBLE
        }
    }

    override fun hideLoading() {
        mProgressBar.visibility = View.GONE
        // Hides both indicators, since either one may have been shown.
        swipeRefreshLayout.isRefreshing = false
    }

    override fun onPostReceived(response: PostItemResponse) {
        val post = response.data
        // Copies the response post into the model used for the adapter's post row, then sets its
        // fan flag from the arguments.
        val item = PostItemFromComments(post.id, post.owner, post.likes, post.msg, post.photos, post.videos,
                post.ts, post.comments, post.liked, post.rate, post.reports)
        item.isFanPost = isFan
        commentsAdapter.postItem = item
    }

    override fun onPostReceivedError(errorMessage: String?) {
        showError(errorMessage)
    }

    override fun onNoNetworkConnection() {
        hideLoading()
        hideSendProgress()
        // Clearing the pending flag and the loader lets the scroll listener try again later.
        isLoadingComments = false
        commentsAdapter.showLoader = false
        Toast.makeText(requireContext(), R.string.no_internet_connection_message, Toast.LENGTH_SHORT).show()
    }

    override fun onCommentsReceived(itemsResponse: CommentItemsResponse) {
        isLoadingComments = false
        commentsAdapter.showLoader = false
        // A null data list is treated as an empty page.
        val comments = itemsResponse.data ?: emptyList<CommentContentItem>()
        when (direction) {
            "prev" -> {
                // Only full and older pages update the edge, because a page of newer comments says
                // nothing about how far back the comments go.
                bottomEdge = itemsResponse.edge
                commentsAdapter.addOlderComments(comments)
            }
            "next" -> commentsAdapter.addNewerComments(comments)
            else -> {
                bottomEdge = itemsResponse.edge
                commentsAdapter.setComments(comments)
            }
        }
    }

    override fun onCommentSent(idResponse: IdResponse) {
        hideSendProgress()
        newCommentInputTextView.setText("")
        mentionedUsers.clear()
        // The count goes up at once instead of waiting for the fetch below.
        updateCommentsNumber(1)
        // Fetches comments newer than the current first one so the new comment is added to the
        // list. With no comments loaded, it does a full load instead.
        val firstCommentId = commentsAdapter.firstCommentId
        if (firstCommentId != null) {
            requestComments("next", firstCommentId)
        } else {
            requestComments("", "")
        }
    }

    override fun onCommentSentError(errorMessage: String?) {
        hideLoading()
        hideSendProgress()
        showError(errorMessage)
    }

    override fun onGetCommentsError(errorMessage: String?, position: Int) {
        hideLoading()
        isLoadingComments = false
        commentsAdapter.showLoader = false
        showError(errorMessage)
    }

    override fun onCommentDeleted(messageResponse: MessageResponse, position: Int) {
        // Removes the comment at the position that was passed to deleteComment, then lowers the
        // count by one.
        commentsAdapter.removeComment(position)
        updateCommentsNumber(-1)
    }

    override fun onRetrievedUserMentions(usersResults: List<User>) {
        mentionTextView.visibility = View.GONE
        // The results replace the "searching" message.
        mentionsAdapter.addAll(usersResults.toMutableList())
        mentionsRecycleView.visibility = View.VISIBLE
    }

    override fun onEmptyUserMentions() {
        displaySuggestions(false)
    }

    override fun onFailedToRetrievedUserMentions() {
        displaySuggestions(false)
    }

    override fun onCommentReported(messageResponse: MessageResponse) {
        snackbarHelper?.showSnackBarWithText(messageResponse.message)
    }

    override fun onLikeCommentInteraction(commentId: String, position: Int) {
        // The comment is looked up again by id before the change. If getComment returns null,
        // nothing changes.
        val commentPosition = commentsAdapter.findCommentPosition(commentId)
        val comment = commentsAdapter.getComment(commentPosition) ?: return
        // Flips local state to match the request that succeeded: a liked comment with 5 likes
        // becomes unliked with 4.
        comment.likes = if (comment.isLiked) comment.likes - 1 else comment.likes + 1
        comment.isLiked = !comment.isLiked
        commentsAdapter.notifyItemChanged(commentPosition)
    }

    override fun onLikeCommentInteractionError(errorMessage: String?, position: Int) {
        showError(errorMessage)
    }

    override fun onLikePostInteraction(postId: String, position: Int) {
        val item = commentsAdapter.postItem ?: return
        // A reply for a different post than the one shown is ignored.
        if (item.id != postId) return
        val liked = !item.userLikedNumber
        // Uses the same toggle as comments: an unliked post with 10 likes becomes liked with 11.
        // The cache is updated only if it already holds this post.
        item.setLikesNumber(if (liked) item.likesNumber + 1 else item.likesNumber - 1)
        item.userLikedNumber = liked
        commentsAdapter.notifyItemChanged(0)
        if (DatabaseHelper.getInstance().getPost(postId) != null) {
            DatabaseHelper.getInstance().setLikesInDB(postId, item.likesNumber)
            DatabaseHelper.getInstance().setUserLikedInDB(postId, liked)
        }
    }

    override fun onLikePostError(errorMessage: String?, position: Int) {
        showError(errorMessage)
    }

    override fun onPostReported(message: String?) {
        snackbarHelper?.showSnackBarWithText(message ?: "")
    }

    override fun onPostReportError(errorMessage: String?) {
        snackbarHelper?.showSnackBarWithText(errorMessage ?: getString(R.string.something_went_wrong))
    }

    override fun onPostDeleted() {
        // Removes the post from the local cache and closes the host activity.
        DatabaseHelper.getInstance().deletePost(postId)
        activity?.finish()
    }

    // CommentsRecyclerViewAdapter.ActionListener

    override fun onCommentLikeClick(comment: CommentContentItem, position: Int) {
        // The current liked flag decides which request is sent. Local counts change only after the
        // presenter reports success through onLikeCommentInteraction.
        if (comment.isLiked) {
            commentsPresenter.unlikeComment(comment.id, position)
        } else {
            commentsPresenter.likeComment(comment.id, position)
        }
    }

    override fun onCommentMenuClick(view: View, comment: CommentContentItem, position: Int) {
        val userDetails = UserDetails.getInstance()
        val isOwner = userDetails.isAssetOwner(comment.owner.id)
        val popupMenu = PopupMenu(requireContext(), view)
        // The owner, an artist or a manager may delete, and anyone except the owner may report. An
        // artist's own comment therefore shows only delete, while another user's comment can show
        // both items to an artist.
        if (isOwner || userDetails.isArtistOrManager) {
            popupMenu.menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.comment_delete)
        }
        if (!isOwner) {
            popupMenu.menu.add(Menu.NONE, MENU_REPORT, Menu.NONE, R.string.comment_report)
        }
        popupMenu.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                MENU_DELETE -> commentsPresenter.deleteComment(comment.id, position)
                MENU_REPORT -> commentsPresenter.reportComment(comment.id)
            }
            // Returning true marks every click as handled, including ids that match neither item.
            true
        }
        popupMenu.show()
    }

    // PostItemView.Callback

    override fun onEditClick(view: View, post: Post) {
        val activity = activity ?: return
        NavigationRouter.goToMakeAPostActivity(Utils.configurePostBundle(post), activity)
    }

    override fun onLikeClick(view: View?, post: Post, position: Int) {
        if (post.liked) {
            commentsPresenter.unlikePost(post.id, position)
        } else {
            commentsPresenter.likePost(post.id, position)
        }
    }

    override fun onCommentsClick(view: View?, postId: String) {
        newCommentInputTextView.requestFocus()
    }

    override fun onShareClick(view: View, postId: String) {
        val activity = activity ?: return
        ShareManager.sharePost(activity, postId)
    }

    override fun onDescriptionClick(view: View?, postId: String) {
        newCommentInputTextView.clearFocus()
    }

    override fun onMoreClick(postId: String) {
        newCommentInputTextView.clearFocus()
    }

    override fun onItemClick(postId: String) {
        newCommentInputTextView.clearFocus()
    }

    override fun onOverflowClick(view: View?, post: Post) {
        PostActionsDialog(requireActivity(), post, object : PostActionsDialog.Callback {
            override fun onShareClick(post: Post) {
                ShareManager.sharePost(activity ?: return, post.id)
            }

            override fun onDeleteClick(post: Post) {
                commentsPresenter.deletePost(post.id)
            }

            override fun onEditClick(post: Post) {
                val activity = activity ?: return
                NavigationRouter.goToMakeAPostActivity(Utils.configurePostBundle(post), activity)
            }

            override fun onInappropriateClick(id: String) {
                commentsPresenter.reportPost(id)
            }

            override fun onBlockUserClick(post: Post) {
                userBlockingProvider.blockUser(post.owner.id)
            }

            override fun onUnblockUserClick(post: Post) {
                userBlockingProvider.unblockUser(post.owner.id)
            }
        }, !isFan).show()
    }

    override fun onPhotoClick(photoModel: Photo) {
        val activity = activity ?: return
        // Requests the photo at a size that fits the screen width.
        NavigationRouter.openDismissibleSinglePhotoActivity(activity, photoModel.getUrl(Utils.getScreenWidth(activity)))
    }

    override fun onPlayClick(video: Video?) {
        val activity = activity ?: return
        if (video != null) {
            NavigationRouter.openVideoPlaybackActivity(activity, video)
        }
    }

    override fun onDescriptionUrlClick(url: String) {
        presentChrome("", url)
    }

    override fun onPremiumContainerClick(postId: String) {
        onSubscribeButtonClick()
    }

    override fun onSubscribeButtonClick() {
        val activity = activity ?: return
        // A user who is already subscribed gets no navigation from a premium tap.
        if (!UserDetails.getInstance().isSubscribed) {
            NavigationRouter.goToSubscriptionActivity(activity)
        }
    }

    override fun onBlockedLabelClick(postId: String) {
        commentsAdapter.postItem?.setBlockedContentExpanded(true)
    }

    // Mentions

    override fun onUserSelected(user: User) {
        // Keeps the whole user so that its id can be found from the username when the comment is
        // sent. The inserted text "@name " ends with a space, which findMentionedUsersIds depends
        // on.
        mentionedUsers.add(user)
        newCommentInputTextView.insertMention(Mention("@" + user.username + " "))
        displaySuggestions(false)
    }

    override fun onQueryReceived(queryToken: QueryToken): List<String> {
        val keywords = queryToken.keywords
        // Searches only for tokens that start with @ and have text after it; any other token
        // closes the suggestion list.
        if (queryToken.tokenString.startsWith("@") && keywords.isNotEmpty()) {
            mentionTextView.text = getString(R.string.searching_message, keywords)
            mentionTextView.visibility = View.VISIBLE
            commentsPresenter.findUserMentions(keywords)
        } else {
            displaySuggestions(false)
        }
        // Results are shown later by onRetrievedUserMentions, so an empty list is returned here.
        return ArrayList()
    }

    override fun displaySuggestions(display: Boolean) {
        // Only hiding is handled here. The list becomes visible when results arrive in
        // onRetrievedUserMentions.
        if (!display) {
            mentionsAdapter.clear()
            mentionsRecycleView.visibility = View.GONE
            mentionTextView.visibility = View.GONE
        }
    }

    override fun isDisplayingSuggestions(): Boolean {
        return mentionsRecycleView.visibility == View.VISIBLE
    }

    // UserBlockingPresenter

    override fun onUserSuccessfullyBlocked(userId: String) {
        updateOwnerBlocked(userId, true)
    }

    override fun onUserSuccessfullyUnblocked(userId: String) {
        updateOwnerBlocked(userId, false)
    }

    override fun onFailedToBlockUser(userId: String, message: String?) {
        showError(message)
    }

    override fun onFailedToUnblockUser(userId: String, message: String?) {
        showError(message)
    }

    private fun updateOwnerBlocked(userId: String, blocked: Boolean) {
        commentsAdapter.setOwnerBlocked(userId, blocked)
        // Besides updating the adapter, fixes in one batch the cached fan posts by this user whose
        // stored blocked flag differs. No database write happens if none differ.
        val postIds = DatabaseHelper.getInstance().getFanPosts()
                .filter { it.owner.id == userId && it.owner.isBlocked != blocked }
                .map { it.id }
        if (postIds.isNotEmpty()) {
            DatabaseHelper.getInstance().updatePostOwnerStatus(postIds, blocked)
        }
    }

    companion object {
        private const val KEY_POST_ID = "postId"
        private const val KEY_IS_FAN = "is_fan_extra"
        /**
         * The input widget's limit and the characters-left counter share this value.
         */
        private const val MAX_COMMENT_LENGTH = 500
        /**
         * These menu ids only need to be unique within the popup built in onCommentMenuClick.
         */
        private const val MENU_DELETE = 1
        private const val MENU_REPORT = 2

        /**
         * postId may be null, and onCreate then falls back to an empty id.
         */
        fun newInstance(postId: String?, isFan: Boolean): CommentsFragment {
            val fragment = CommentsFragment()
            val args = Bundle()
            args.putString(KEY_POST_ID, postId)
            args.putBoolean(KEY_IS_FAN, isFan)
            fragment.arguments = args
            return fragment
        }
    }
}
