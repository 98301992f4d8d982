/*
 * Shows a wall of posts from a Realm query in a RecyclerView, with swipe-to-refresh and paging in
 * both directions as the user scrolls. Subclasses supply the presenter, the query, the adapter and
 * a routine for clearing posts. The base class asks the presenter for pages and gets results back
 * through the HomefeedView callbacks. Responses are written through DatabaseHelper, and the Realm
 * change listener then refreshes the adapter, so the list is redrawn from the database rather than
 * straight from the response. The scroll listener and processResponse share the flags
 * firstRequest, isLoading, bottomEdge, shouldClearCache and direction to decide what to fetch next
 * and how to store it.
 */
package com.talnotec.app.main.wallbase

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.BindView
import butterknife.ButterKnife

import com.talnotec.app.R
import com.talnotec.app.account.AccountCredentials
import com.talnotec.app.authentication.ui.pager.ViewPagerActivity
import com.talnotec.app.common.BaseFragment
import com.talnotec.app.data.DatabaseHelper
import com.talnotec.app.data.models.response.homefeed.DeletePostResponse
import com.talnotec.app.data.models.response.homefeed.Post
import com.talnotec.app.data.models.response.homefeed.PostItemsResponse
import com.talnotec.app.dialogs.ErrorDialog
import com.talnotec.app.isDebug
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.fanwall.FanWallFragment
import com.talnotec.app.main.homefeed.HomefeedView
import com.talnotec.app.main.homefeed.WallPresenter
import com.talnotec.app.main.homefeed.makepost.NewPost
import com.talnotec.app.main.navigation.NavigationRouter
import com.talnotec.app.main.userblocking.UserBlockingProvider
import com.talnotec.app.sharedpreferences.PersistedPreferences
import com.talnotec.app.utility.SnackbarHelper
import com.talnotec.app.utility.UserDetails
import com.talnotec.app.utility.Utils
import com.talnotec.app.utility.sharing.ShareManager

import io.realm.RealmChangeListener
import io.realm.RealmResults

import java.io.File

/**
 * Lifecycle order matters: onCreate builds the presenter, onCreateView builds the adapter and the
 * scroll listener, onViewCreated asks for the first page, and onStart attaches the adapter.
 */
abstract class WallBaseFragment : BaseFragment(), HomefeedView {
    @BindView(R.id.home_feed_swipe_to_refresh)
    lateinit var swipeRefreshLayout: SwipeRefreshLayout

    @BindView(R.id.comments_recycler_view)
    lateinit var recyclerView: RecyclerView

    var wallPresenter: WallPresenter? = null
    var snackbarHelper: SnackbarHelper? = null
    var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
    /**
     * Live query results: used to attach and remove the change listener and to read the first and
     * last post ids for paging.
     */
    var postRealmResults: RealmResults<Post?>? = null
    /**
     * Set whenever the user scrolls down (dy > 0), so that coming back to the top later fetches
     * newer posts once.
     */
    var shouldLoadNewerPosts: Boolean = false
    /**
     * "prev" pages older posts after the last post, and "next" pages newer posts before the first
     * one; processResponse reads it to decide whether response.edge applies.
     */
    var direction = "prev"
    var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Blocks repeated older-page requests until onDataReceived, onError or onNoNetworkConnection
     * clears it.
     */
    var isLoading: Boolean = false
    var postId: String = ""
    /**
     * Set from response.edge on "prev" responses; once it is true, scrolling asks for no more
     * older posts until cleanRefresh resets it.
     */
    var bottomEdge: Boolean = false
    var width: Int = 0
    /**
     * True until the first response after a refresh, which then clears the post cache before
     * storing.
     */
    var shouldClearCache = true
    /**
     * True until the first response arrives; scroll paging stays off until then, and
     * persistOrUpdatePosts is told the page is the first one.
     */
    var firstRequest = true
    /**
     * Scroll position saved in onSaveInstanceState and restored once in onResume.
     */
    var state: Parcelable? = null
    var userBlockingProvider: UserBlockingProvider? = null

    /**
     * createWallPresenter is called once in onCreate; getPosts and buildAdapter on every
     * onCreateView; deletePosts only when the first response has no posts.
     */
    abstract fun createWallPresenter(): WallPresenter
    abstract fun getPosts(): RealmResults<Post?>?
    abstract fun buildAdapter(posts: RealmResults<Post?>?): RecyclerView.Adapter<RecyclerView.ViewHolder>
    abstract fun deletePosts()

    companion object {
        const val TAG = "WallBaseFragment"
        const val REQUEST_CODE: Int = 1
    }

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        width = Utils.getScreenWidth(activity)
        wallPresenter = createWallPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_home_feed, container, false)
        ButterKnife.bind(this, view)
        snackbarHelper = SnackbarHelper(activity)
        createAdapter()
        setSwipeRefreshLayoutAction()
        linearLayoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = linearLayoutManager
        setRecyclerViewScrollListener()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isDebug) {
            // The debug view is hidden once a user with a role is known
            requireView().findViewById<View>(R.id.debugView)!!.visibility =
                if (UserDetails.getInstance().id != null && UserDetails.getInstance().roleId != null) View.GONE else View.VISIBLE
            PersistedPreferences.logInvalidUser()
        }
        requestLatestPosts()
    }

    override fun onStart() {
        super.onStart()
        // The adapter is set again on every start, because onDestroyView nulls it and the next
        // onCreateView rebuilds it.
        recyclerView.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // A pending new post reloads the latest posts instead of restoring the old scroll
        // position; state is cleared after use so later resumes don't jump back.
        if (NewPost.getInstance().isNewPost) {
            requestLatestPosts()
        } else if (state != null) {
            recyclerView.layoutManager?.onRestoreInstanceState(state)
            state = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The Realm listener is removed here so changes to the results no longer notify an adapter
        // from a destroyed view.
        adapter = null
        wallPresenter?.unSubscribe()
        if (postRealmResults != null) {
            postRealmResults!!.removeChangeListener(postsResultListener)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        state = recyclerView.layoutManager?.onSaveInstanceState()
    }

    fun goToSubscription() {
        val userDetails: UserDetails = UserDetails.getInstance()
        if (!userDetails.isSubscribed) {
            activity?.let { NavigationRouter.goToSubscriptionActivity(it) }
        }
    }

    fun scrollToTop() {
        if ((adapter?.itemCount ?: 0) > 0) {
            recyclerView.scrollToPosition(0)
        }
    }

    private fun createAdapter() {
        postRealmResults = getPosts()
        postRealmResults?.addChangeListener(postsResultListener)
        adapter = if (postRealmResults != null) {
            buildAdapter(postRealmResults)
        } else {
            buildAdapter(null)
        }
    }

    /**
     * Any change to the queried posts, including writes from persistOrUpdatePosts and deletePost,
     * redraws the whole list.
     */
    private val postsResultListener = RealmChangeListener<RealmResults<Post?>> {
        adapter?.notifyDataSetChanged()
    }

    private fun requestLatestPosts() {
        // The spinner started here is stopped in onDataReceived, onError and
        // onNoNetworkConnection.
        swipeRefreshLayout.isRefreshing = true
        wallPresenter?.getLatestPosts()
    }

    private fun setSwipeRefreshLayoutAction() {
        swipeRefreshLayout.setOnRefreshListener { cleanRefresh() }
    }

    private fun cleanRefresh() {
        // Resets paging so the next response is handled as a fresh first page and the cached posts
        // are cleared.
        firstRequest = true
        bottomEdge = false
        shouldClearCache = true
        requestLatestPosts()
    }

    private fun setRecyclerViewScrollListener() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // While a new post is pending, paging is skipped; the reload happens in onResume.
                if (NewPost.getInstance().isNewPost) {
                    return
                }

                if (dy > 0) {
                    shouldLoadNewerPosts = true
                }
                // Paging starts only after the first response, and only while no older-page
                // request is outstanding.
                if (!isLoading && !firstRequest) {
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                    if (layoutManager != null) {
                        val lastVisiblePostPosition = layoutManager.findLastVisibleItemPosition()
                        // With 20 posts lastPostIndex is 19, so seeing position 19 or later asks
                        // for posts older than the last one. With no posts it is -1, but
                        // lastOrNull is then null, so nothing is requested.
                        val lastPostIndex = (postRealmResults?.size ?: 0) - 1
                        if (!bottomEdge && lastVisiblePostPosition >= lastPostIndex) {
                            val lastPostId = postRealmResults?.lastOrNull()?.id
                            if (lastPostId != null) {
                                showFooter()
                                recyclerView.adapter?.let{
                                    recyclerView.smoothScrollToPosition(it.itemCount)
                                }
                                direction = "prev"
                                requestPosts(direction, lastPostId)
                                // Set after the request is sent; it stays true until a response or
                                // failure, so further scrolling sends no duplicate requests.
                                isLoading = true
                            }
                        } else {
                            // Newer posts are fetched only when the user scrolled down earlier and
                            // the first item is fully visible again; clearing the flag limits this
                            // to one request per return to the top. "next" requests don't set
                            // isLoading.
                            if (shouldLoadNewerPosts) {
                                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                                    val postId = postRealmResults?.firstOrNull()?.id
                                    if (postId != null) {
                                        direction = "next"
                                        requestPosts(direction, postId)
                                        shouldLoadNewerPosts = false
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    private fun requestPosts(dir: String, lastId: String?) {
        TalnoTecLogger.d(TAG, "requesting data : last id is " + lastId + " | Direction: " + dir)
        wallPresenter?.getPosts(lastId, dir)
    }

    fun showFooter() {
        (adapter as WallBaseAdapter).showLoading(true)
    }

    private fun processResponse(response: PostItemsResponse) {
        // Only the first response after a refresh clears the cache; the argument tells
        // DatabaseHelper whether this wall is a FanWallFragment.
        if (shouldClearCache) {
            shouldClearCache = false
            DatabaseHelper.getInstance().clearPostCache((this is FanWallFragment))
            adapter?.notifyDataSetChanged()
        }
        (adapter as WallBaseAdapter).showLoading(false)
        // Only older-page responses update bottomEdge; the last item is rebound after the footer
        // is hidden.
        if (direction == "prev") {
            bottomEdge = response.edge

            adapter?.let {
                if (it.itemCount > 0) {
                    it.notifyItemChanged(it.itemCount - 1)
                }
            }
        }

        // An empty first page lets the subclass clear posts that are still shown.
        if (response.data.isEmpty()) {
            if (firstRequest) {
                deletePosts()
            }
        }
        // The last argument is true only when an older-page response reached the edge.
        DatabaseHelper.getInstance()
            .persistOrUpdatePosts(response.data, firstRequest, bottomEdge && direction == "prev")

        firstRequest = false
        isLoading = false
        // The new-post flag is cleared only while resumed, so a response that arrives in the
        // background leaves the reload to onResume.
        if (isResumed) {
            NewPost.getInstance().isNewPost = false
        }
    }

    fun showActionsDialog(post: Post, isArtistWall: Boolean) {
        val postActionDialog =
            PostActionsDialog(requireActivity(), post, object : PostActionsDialog.Callback {
                override fun onShareClick(post: Post) {
                    ShareManager.sharePost(
                        activity
                            ?: return, post
                            .id
                    )
                }

                override fun onEditClick(post: Post) {
                    val bundle: Bundle? = Utils.configurePostBundle(post)
                    activity?.let { NavigationRouter.goToMakeAPostActivity(bundle!!, it) }
                }

                override fun onDeleteClick(post: Post) {
                    // Stored so onPostDeleted can remove this post from the database once the
                    // server confirms.
                    postId = post.id
                    wallPresenter?.deletePost(postId)
                }

                override fun onInappropriateClick(postId: String) {
                    wallPresenter?.reportPost(postId)
                }

                override fun onBlockUserClick(post: Post) {
                    // If no userBlockingProvider has been set, blocking does nothing.
                    userBlockingProvider?.blockUser(post.owner.id)
                }

                override fun onUnblockUserClick(post: Post) {
                    userBlockingProvider?.unblockUser(post.owner.id)
                }
            }, isArtistWall)
        postActionDialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For this request code, the temporary image under external storage is deleted if it
        // exists.
        if (requestCode == REQUEST_CODE) {

            val path = Environment.getExternalStorageDirectory().toString()
            val file = File("$path/tmp/Image.jpg")
            if (file.exists()) {
                val deleteSuccessful = file.delete()
                if (deleteSuccessful) {
                    if (File("$path/tmp").exists()) {

                    }
                }
            }
        }
    }

    /**
     * Spinner, loading flag and footer are reset so paging can retry on the next scroll.
     */
    override fun onError(error: String) {
        swipeRefreshLayout.isRefreshing = false
        isLoading = false
        (adapter as? WallBaseAdapter)?.showLoading(false)
        TalnoTecLogger.d(TAG, error)
        val errorDialog = ErrorDialog.newInstance(activity)
        errorDialog.displayError(
            Utils.getErrorMessageOrDefault(
                error,
                R.string.something_went_wrong, activity
            )
        )
    }

    override fun onNetworkAlive() {}
    /**
     * Same reset as onError, but no dialog is shown.
     */
    override fun onNoNetworkConnection() {
        swipeRefreshLayout.isRefreshing = false
        isLoading = false
        (adapter as? WallBaseAdapter)?.showLoading(false)
    }

    override fun onDataReceived(postItemsResponse: PostItemsResponse) {
        swipeRefreshLayout.isRefreshing = false
        processResponse(postItemsResponse)
    }

    override fun onPostLikedOrDisliked(position: Int) {}
    /**
     * The row at position is rebound through updateLikes with the adapter's item for that
     * position.
     */
    override fun onPostLikedOrDislikedError(message: String?, position: Int) {
        (adapter as WallBaseAdapter).updateLikes((adapter as WallBaseAdapter).getItem(position)!!, position)
        TalnoTecLogger.d(TAG, message)
    }

    override fun onPostLikedOrDislikedNoNetworkError(position: Int) {
        (adapter as WallBaseAdapter).updateLikes((adapter as WallBaseAdapter).getItem(position)!!, position)
        Toast.makeText(
            activity, Utils.getErrorMessageOrDefault(
                Utils.getStringValue(
                    R.string.no_internet_connection_message,
                    activity
                ), R.string.something_went_wrong, activity
            ), Toast.LENGTH_SHORT
        ).show()
    }

    override fun onPostReportedSuccess(message: String) {
        snackbarHelper!!.showSnackBarWithText(message)
    }

    override fun onPostReportedError(error: String) {
        snackbarHelper!!.showSnackBarWithText(error)
    }

    /**
     * The local copy of the post is removed using the id saved in onDeleteClick; the id is then
     * reset and the pending new-post state cleared.
     */
    override fun onPostDeleted(deletePostResponse: DeletePostResponse) {
        DatabaseHelper.getInstance().deletePost(postId)
        postId = ""
        NewPost.getInstance().clear()
    }

    override fun onAuthenticationError(error: String?) {
        // Does nothing when the fragment is detached; otherwise clears stored credentials and
        // sends the user to authentication.
        context?.let {
            AccountCredentials.clearAccountCredentials(it)
            startAuthenticationActivity()
        }
    }

    private fun startAuthenticationActivity() {
        startActivity(Intent(activity, ViewPagerActivity::class.java))
        // The current activity is finished so back navigation can't return to the wall.
        activity?.finish()
    }
}
