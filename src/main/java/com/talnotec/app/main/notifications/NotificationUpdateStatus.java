/*
 * Reports whether marking a notification as viewed succeeded or failed.
 */
package com.talnotec.app.main.notifications;

public interface NotificationUpdateStatus {

    void onNotificationViewed();

    void onFailedToViewNotification(Throwable error);
}
