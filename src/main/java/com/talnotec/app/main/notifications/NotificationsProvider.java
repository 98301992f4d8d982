/*
 * Notification calls that answer through listeners: mark one as viewed, fetch a page from lastId
 * in a direction, and fetch a video by id.
 */
package com.talnotec.app.main.notifications;

import com.talnotec.app.network.OnRxPresenterListener;

public interface NotificationsProvider extends OnRxPresenterListener {

    void viewNotification(int notificationId, NotificationUpdateStatus notificationUpdateStatus);

    void getNotifications(String lastId, String direction, NotificationsFetchListener notificationsFetchListener);

    void getVideoById(String videoId, GetVideoListener listener);
}
