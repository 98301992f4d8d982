/*
 * The screen side of notifications: loading on and off, a page together with the direction it was
 * fetched in, a viewed id, a live video and error text, plus the no-network and authentication
 * signals.
 */
package com.talnotec.app.main.notifications;

import com.talnotec.app.data.models.response.live.LiveVideo;
import com.talnotec.app.data.models.response.main.NotificationsResponse;
import com.talnotec.app.network.NoNetworkObserver;
import com.talnotec.app.network.OnAuthenticationError;

public interface NotificationsView extends NoNetworkObserver, OnAuthenticationError {

    void showLoading();

    void hideLoading();

    void onDataReceived(NotificationsResponse notificationsResponse, String direction);

    void onNotificationViewed(int notificationId);

    void onVideoReceived(LiveVideo liveVideo);

    void onError(String error);
}
