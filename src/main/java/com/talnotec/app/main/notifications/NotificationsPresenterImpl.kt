/*
 * Sits between a notifications view and an injected provider: each request method calls the
 * provider with an anonymous listener, and the listener's results are passed back to the view.
 * Every view call is null-safe, so results that arrive before setNotificationsView is called, or
 * after the view has been set to null, are dropped. The loading indicator is shown before a fetch
 * and hidden on each outcome that reaches the view. unSubscribe hands cleanup to the provider.
 */
package com.talnotec.app.main.notifications

import com.talnotec.app.TalnoTecApp
import com.talnotec.app.R
import com.talnotec.app.data.models.response.live.LiveVideo
import com.talnotec.app.data.models.response.main.NotificationsResponse
import com.talnotec.app.main.dependencies.DaggerDataAccessComponent
import com.talnotec.app.utility.Utils
import javax.inject.Inject

internal class NotificationsPresenterImpl : NotificationsPresenter {

    /**
     * Filled by the Dagger component in init; the null-safe calls below would make every request a
     * silent no-op if injection left it null.
     */
    @Inject
    @JvmField
    var mNotificationsProvider: NotificationsProvider? = null

    private var mNotificationsView: NotificationsView? = null

    fun setNotificationsView(mNotificationsView: NotificationsView?) {
        this.mNotificationsView = mNotificationsView
    }

    /**
     * Runs during construction, so the provider is already injected before any request method can
     * be called.
     */
    init {
        DaggerDataAccessComponent.builder()
            .build()
            .inject(this)
    }

    override fun viewNotification(notificationId: Int) {
        mNotificationsProvider?.viewNotification(notificationId,
                object : NotificationUpdateStatus {
                    override fun onNotificationViewed() {
                        this@NotificationsPresenterImpl.onNotificationViewed(notificationId)
                    }

                    // A failed view-mark is swallowed, so the view is never told about it.
                    override fun onFailedToViewNotification(error: Throwable) = Unit

                })
    }

    override fun getNotifications(lastId: String, direction: String) {
        // Fetching with direction "prev" shows no spinner, but onDataReceived still calls
        // hideLoading for every direction.
        if (direction != "prev") {
            mNotificationsView?.showLoading()
        }

        mNotificationsProvider?.getNotifications(lastId, direction, object : NotificationsFetchListener {
            override fun onNotificationsReceived(notificationsResponse: NotificationsResponse) {
                onDataReceived(notificationsResponse, direction)
            }

            override fun onNoNetworkConnection() {
                this@NotificationsPresenterImpl.onNoNetworkConnection()
            }

            override fun onFetchFailed(error: Throwable) {
                // The extracted message and the something_went_wrong resource go through
                // Utils.getErrorMessageOrDefault here, and onError passes the result through that
                // same call again.
                this@NotificationsPresenterImpl.onError(Utils.getErrorMessageOrDefault(Utils.errorMessage(error),
                        R.string.something_went_wrong, TalnoTecApp.getInstance()))
            }
        })
    }

    /**
     * Each of the three listener branches calls hideLoading first, pairing it with the showLoading
     * above.
     */
    override fun getVideoById(videoId: String?) {
        mNotificationsView?.showLoading()
        mNotificationsProvider?.getVideoById(videoId, object : GetVideoListener {
            override fun onVideoReceived(liveVideo: LiveVideo) {
                mNotificationsView?.hideLoading()
                mNotificationsView?.onVideoReceived(liveVideo)
            }

            override fun onError(e: Throwable) {
                mNotificationsView?.hideLoading()
                // Unauthorized failures hand the view the raw exception message; other failures
                // get Utils.errorMessage with no default-string fallback, unlike onError.
                if (Utils.isUnauthorizedRequest(e)) {
                    mNotificationsView?.onAuthenticationError(e.message)
                } else {
                    mNotificationsView?.onError(Utils.errorMessage(e))
                }
            }

            override fun onNoNetworkConnection() {
                mNotificationsView?.hideLoading()
                mNotificationsView?.onNoNetworkConnection()
            }
        })
    }

    override fun onNotificationViewed(notificationId: Int) {
        mNotificationsView?.onNotificationViewed(notificationId)
    }

    override fun onError(error: String?) {
        mNotificationsView?.hideLoading()
        mNotificationsView?.onError(Utils.getErrorMessageOrDefault(error, R.string.something_went_wrong,
                TalnoTecApp.getInstance()))
    }

    override fun onNoNetworkConnection() {
        mNotificationsView?.hideLoading()
        mNotificationsView?.onNoNetworkConnection()
    }

    override fun onDataReceived(notificationsResponse: NotificationsResponse?, direction: String) {
        mNotificationsView?.hideLoading()
        mNotificationsView?.onDataReceived(notificationsResponse, direction)
    }

    /**
     * Only the provider is released; the view reference stays set until setNotificationsView(null)
     * is called.
     */
    override fun unSubscribe() {
        mNotificationsProvider?.unSubscribe()
    }
}
