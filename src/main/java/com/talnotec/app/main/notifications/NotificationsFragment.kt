/*
 * Shows a paged, pull-to-refresh list of notifications and sends taps to comments or video
 * playback. Requests go through the injected presenter, which answers through the
 * NotificationsView callbacks such as onDataReceived, onVideoReceived and onError. Responses are
 * sorted newest first. firstId, the newest id, is used to fetch newer items with direction "next",
 * and lastId, the oldest id, pages in older items with "prev" as the list nears its end. The
 * loading flag gates paging: it is cleared when a scroll request fires and set again after a
 * response is processed, while edge stops paging altogether.
 */
package com.talnotec.app.main.notifications

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.talnotec.app.TalnoTecApp
import com.talnotec.app.R
import com.talnotec.app.common.BaseFragment
import com.talnotec.app.data.models.response.live.LiveVideo
import com.talnotec.app.data.models.response.main.NotificationItemData
import com.talnotec.app.data.models.response.main.NotificationsResponse
import com.talnotec.app.dialogs.ErrorDialog
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.IOnFocusListenable
import com.talnotec.app.main.mainActivity.BaseActivity
import com.talnotec.app.main.navigation.NavigationRouter
import com.talnotec.app.main.notifications.adapter.NotificationsAdapter
import com.talnotec.app.utility.Utils
import javax.inject.Inject

class NotificationsFragment : BaseFragment(), NotificationsAdapter.NotificationItemCallback, NotificationsView, IOnFocusListenable {


    @BindView(R.id.notification_recycler_view) @JvmField var notificationsRecyclerView: RecyclerView? = null
    @BindView(R.id.no_notifications_message) @JvmField var noNotificationsMessage: TextView? = null
    @BindView(R.id.notification_fragment_swipe_to_refresh) @JvmField var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var notificationsAdapter: NotificationsAdapter? = null

    /**
     * Snapshot of the layout manager's counts, refreshed on every scroll event to decide when to
     * load the next page.
     */
    private var pastVisibleItems: Int = 0
    private var totalItemCount: Int = 0
    private var visibleItemCount: Int = 0


    @Inject
    @JvmField
    var mNotificationsPresenter: NotificationsPresenter? = null

    /**
     * True when the scroll listener may send another page request; it is cleared in onScrolled and
     * reset in processNotificationsResponse.
     */
    private var loading = true
    /**
     * Set from the last first-page or older-page response; while it is true, the scroll listener
     * sends no request.
     */
    private var edge = true
    private var firstId = ""
    private var lastId = ""
    /**
     * Only ever assigned "prev", so scroll paging always asks for older items.
     */
    private var direction = "prev"
    private var selectedNotificationPosition = INVALID_POSITION

    /**
     * Holds ids sent to the presenter as viewed but not yet confirmed; because it is a Set,
     * repeated views of one id count once.
     */
    private val unreadNotificationList = mutableSetOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the view hookup below; otherwise the presenter is still null
        // and every later call on it is skipped.
        TalnoTecApp.getInstance().presentersComponent.inject(this)
        (mNotificationsPresenter as NotificationsPresenterImpl?)?.setNotificationsView(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        notificationsAdapter = NotificationsAdapter(activity?.applicationContext, this)
        notificationsRecyclerView?.adapter = notificationsAdapter
        // linearLayoutManager is created in onCreateView, which runs before this callback, so it
        // is ready here.
        notificationsRecyclerView?.layoutManager = linearLayoutManager
        notificationsRecyclerView?.itemAnimator = null
        setRecyclerViewOnScrollListener()
        setSwipeRefreshLayoutAction()
        // An empty id and direction request the first page; onDataReceived treats the empty
        // direction like "prev".
        mNotificationsPresenter?.getNotifications("","")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_notifications, container, false)
        ButterKnife.bind(this, view)
        linearLayoutManager = LinearLayoutManager(activity)

        return view
    }


    override fun onResume() {
        super.onResume()
        notificationsAdapter?.notifyDataSetChanged()
        // Checks for newer items only when the list already holds some; a null adapter counts as
        // zero.
        if ((notificationsAdapter?.itemCount) ?: 0 > 0) getNewNotifications()
    }

    override fun onDestroy() {
        super.onDestroy()
        cleanResources()
    }

    private fun cleanResources() {
        // Once these are nulled, UI updates made through them from later presenter callbacks
        // become no-ops.
        notificationsRecyclerView = null
        linearLayoutManager = null
        notificationsAdapter = null
        swipeRefreshLayout = null
        direction = "prev"
    }


    fun getNewNotifications() {
        // Asks for items newer than the newest id held; processNotificationsResponse inserts a
        // "next" response at the top.
        mNotificationsPresenter?.getNotifications(firstId, "next")
        loading = true
        swipeRefreshLayout?.isRefreshing = true
    }

    private fun setSwipeRefreshLayoutAction() {
        swipeRefreshLayout?.setOnRefreshListener {
            mNotificationsPresenter?.getNotifications("","")
            // Blocks scroll paging and empties the list until the fresh first page is processed,
            // which sets loading back to true.
            loading = false
            notificationsAdapter?.clear()
            swipeRefreshLayout?.isRefreshing = true
        }
    }


    private fun setRecyclerViewOnScrollListener() {
        notificationsRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                linearLayoutManager?.run {
                    visibleItemCount = childCount
                    totalItemCount = itemCount
                    pastVisibleItems = findFirstVisibleItemPosition()
                    // Request the next page once the list is within 5 items of its end
                    if (loading && (visibleItemCount + pastVisibleItems >= totalItemCount - 5)) {
                        // Cleared before sending so further scroll events send no duplicate
                        // request. Example: 5 visible rows starting at position 10 of 20 gives 15
                        // >= 15, which triggers a request.
                        loading = false
                        // When edge is true no request is sent, and loading stays false until
                        // another response resets it.
                        if (!edge) mNotificationsPresenter?.getNotifications(lastId, direction)
                    }
                }
            }

        })
    }

    private fun processNotificationsResponse(notifications: List<NotificationItemData>, isEdge: Boolean, direction: String) {
        swipeRefreshLayout?.isRefreshing = false
        // Older items are appended at the end. Any other direction, including the empty one from a
        // first or refresh load, is inserted at position 0.
        if (direction == "prev") {
            notificationsAdapter?.addAll(notifications, isEdge)
        } else {
            // Moves the newest id forward so the next "next" request asks only for later items; an
            // empty response keeps the old value.
            notifications.firstOrNull()?.id?.toString()?.let { firstId = it }
            // Read before inserting: if the user was at the top, the list scrolls back to 0 so the
            // new rows stay in view.
            val currentFirstVisibleItem = (notificationsRecyclerView?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0

            notificationsAdapter?.addAll(notifications, isEdge, 0)

            if (currentFirstVisibleItem == 0) {
                notificationsRecyclerView?.scrollToPosition(0)
            }
        }
        // Re-enables scroll paging after every processed response.
        loading = true
    }

    private fun updateFirstAndLastIds(notifications: List<NotificationItemData>) {
        // The input is sorted newest first, so last gives the oldest id for older-page requests.
        // firstId is filled here only when it is empty.
        if (notifications.isNotEmpty()) {
            lastId = notifications.last().id.toString()
            if (firstId.isEmpty()) firstId = notifications.first().id.toString()
        }
    }

    override fun notificationItemClicked(notificationId: Int, assetId: Long, assetType: String?, position: Int, relatedToFanWall: Boolean) {

        // Taps without an asset type are ignored and leave the selected position unchanged.
        assetType ?: return

        // Remembered so that onBroadcastReceived can remove this row afterwards.
        selectedNotificationPosition = position

        // Asset types are matched against string resources. Post, like, mention and comment types
        // open the comments screen, a published video is fetched by id through the presenter, and
        // any other type does nothing.
        when (assetType) {
            getString(R.string.notification_post),
            getString(R.string.notification_like),
            getString(R.string.notification_mention),
            getString(R.string.notification_post_liked),
            getString(R.string.notification_post_commented),
            getString(R.string.notification_comment_liked),
            getString(R.string.notification_comment_added) -> activity?.let { NavigationRouter.goToCommentsActivity(assetId.toString(), it, relatedToFanWall) }
            getString(R.string.notification_video_publish) -> mNotificationsPresenter?.getVideoById(assetId.toString())
        }


    }

    override fun notificationItemViewed(notificationId: Int, position: Int) {
        // Tracked until onNotificationViewed confirms it, so the drawer count refreshes once all
        // pending views are done.
        unreadNotificationList.add(notificationId)
        mNotificationsPresenter?.viewNotification(notificationId)
    }

    private fun showVideoNoExistDialog() {
        activity?.let { ErrorDialog.newInstance(it).displayError(getString(R.string.live_video_unavailable)) }
    }

    private fun handleVideoResponse(liveVideo: LiveVideo?) {

        // Plays only when a non-empty hls address is present; otherwise the unavailable-video
        // dialog is shown.
        if (liveVideo != null && !TextUtils.isEmpty(liveVideo.hls)) {
            activity?.let { NavigationRouter.openVodPlayerActivity(it, liveVideo.hls) }
        } else {
            showVideoNoExistDialog()
        }
    }

    override fun showLoading() {
        swipeRefreshLayout?.isRefreshing = true

    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
    }

    override fun onDataReceived(notificationsResponse: NotificationsResponse, direction: String) {
        // Newest first by ts, which the firstId and lastId updates and the top insertion rely on.
        val notifications = notificationsResponse.data.sortedByDescending { it.ts }

        // Only first-page and older-page responses update edge, the empty-list message and the
        // ids; "next" responses leave them unchanged.
        if (direction.isEmpty() || direction == "prev") {
            edge = notificationsResponse.isEdge
            if (notificationsResponse.data.isEmpty()) {
                noNotificationsMessage?.visibility = View.VISIBLE
            } else {
                noNotificationsMessage?.visibility = View.GONE
            }

            updateFirstAndLastIds(notifications)
        }

        processNotificationsResponse(notifications, notificationsResponse.isEdge, direction)
    }

    override fun onNotificationViewed(notificationId: Int) {
        unreadNotificationList.remove(notificationId)
        // Refreshes the drawer's unread count once every pending view has been confirmed, not
        // after each one.
        if (unreadNotificationList.isEmpty()) {
            (activity as? BaseActivity)?.navigationDrawerFragment?.refreshNotificationsCount()
        }
    }

    override fun onVideoReceived(liveVideo: LiveVideo) {
        handleVideoResponse(liveVideo)
    }

    override fun onError(error: String) {
        TalnoTecLogger.d("NotificationsFragment", error)
        activity?.let {
            ErrorDialog.newInstance(it).displayError(Utils.getErrorMessageOrDefault(error, R.string.something_went_wrong, it))
            // Runs only while attached to an activity: it stops scroll paging after the failure
            // and passes a true edge state to the adapter with an empty list.
            edge = true
            notificationsAdapter?.addAll(ArrayList(), true)
        }
    }

    override fun onAuthenticationError(error: String) {
        logout()
    }

    override fun onNoNetworkConnection() {
        // Without a connection, paging stops and the adapter is given a true edge state.
        edge = true
        notificationsAdapter?.addAll(ArrayList(), true)
    }

    override fun onNetworkAlive() {
        // Reloads from the first page once the network returns.
        mNotificationsPresenter?.getNotifications("","")
    }

    override fun onBroadcastReceived(intent: Intent) {
        // Removes the last tapped row once, then clears the position so a later broadcast removes
        // nothing.
        if (selectedNotificationPosition != INVALID_POSITION) {
            notificationsAdapter?.removeAt(selectedNotificationPosition)
            selectedNotificationPosition = INVALID_POSITION
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {

    }

    companion object {

        /**
         * Marks that no row is selected for removal.
         */
        private const val INVALID_POSITION = -1
        private const val TAG = "NotificationsFragment"


    }


}
