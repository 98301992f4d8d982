/*
 * Receives one page of notifications or the fetch failure; no-network notices come through the
 * inherited observer.
 */
package com.talnotec.app.main.notifications;

import com.talnotec.app.data.models.response.main.NotificationsResponse;
import com.talnotec.app.network.NoNetworkObserver;

public interface NotificationsFetchListener extends NoNetworkObserver {

    void onNotificationsReceived(NotificationsResponse notificationsResponse);

    void onFetchFailed(Throwable error);
}
