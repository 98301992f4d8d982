/*
 * Receives the result of fetching one live video: the video, the failure, or the no-network
 * notice.
 */
package com.talnotec.app.main.notifications;

import com.talnotec.app.data.models.response.live.LiveVideo;
import com.talnotec.app.network.NoNetworkObserver;

public interface GetVideoListener extends NoNetworkObserver {

    void onVideoReceived(LiveVideo liveVideo);

    void onError(Throwable e);
}
