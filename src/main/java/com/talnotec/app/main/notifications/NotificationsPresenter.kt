/*
 * Presenter contract for the notifications screen: it fetches pages by id and direction, marks
 * notifications as viewed, fetches videos by id, and receives the matching results and errors.
 */
package com.talnotec.app.main.notifications

import com.talnotec.app.data.models.response.main.NotificationsResponse
import com.talnotec.app.network.NoNetworkObserver
import com.talnotec.app.network.OnRxPresenterListener

interface NotificationsPresenter : OnRxPresenterListener, NoNetworkObserver {

    fun getNotifications(lastId: String, direction: String)
    fun onDataReceived(notificationsResponse: NotificationsResponse?, direction: String)
    fun viewNotification(notificationId: Int)
    fun onNotificationViewed(notificationId: Int)
    fun getVideoById(videoId: String?)
    fun onError(error: String?)
    override fun onNoNetworkConnection()
}
