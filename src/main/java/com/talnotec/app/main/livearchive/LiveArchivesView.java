/*
 * Screen-side callbacks the presenter drives. showLoading and hideLoading bracket requests, and
 * each on* method receives one result or failure. Delete and visibility results carry the row
 * position, and visibility results also carry the video id and requested hidden flag, so the
 * screen can update that single row.
 */
package com.talnotec.app.main.livearchive;

import com.talnotec.app.data.models.response.live.DeleteLiveVideoResponse;
import com.talnotec.app.data.models.response.live.LiveVideo;
import com.talnotec.app.data.models.response.live.LiveVideoResponse;
import com.talnotec.app.network.NoNetworkObserver;
import com.talnotec.app.network.OnAuthenticationError;

public interface LiveArchivesView extends NoNetworkObserver, OnAuthenticationError {

    void showLoading();
    void hideLoading();
    void onVideosReceived(LiveVideoResponse response);
    void onVideoReceived(LiveVideo liveVideo);
    void onError(String errorMessage);
    void onNoNetworkConnection();
    void onVideoVisibilityError(String errorMessage, int position, String videoId, boolean isHidden);
    void onVideoVisibilityChanged(DeleteLiveVideoResponse response, int position, String videoId, boolean isHidden);
    void onVideoDeleted(DeleteLiveVideoResponse response, int position);
}
