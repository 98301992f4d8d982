/*
 * Contract between the live-archive screen and its data layer: paged listing, single-video fetch,
 * delete and visibility changes, each with a success callback and, for visibility, a failure
 * callback.
 */
package com.talnotec.app.main.livearchive;

import com.talnotec.app.data.models.response.live.DeleteLiveVideoResponse;
import com.talnotec.app.data.models.response.live.LiveVideo;
import com.talnotec.app.data.models.response.live.LiveVideoResponse;
import com.talnotec.app.network.NoNetworkObserver;
import com.talnotec.app.network.OnAuthenticationError;
import com.talnotec.app.network.OnRxPresenterListener;

public interface LiveArchivesPresenter extends OnRxPresenterListener, NoNetworkObserver, OnAuthenticationError {
    /**
     * rel gives the paging direction and lastId the id to page from; the fragment only passes
     * "prev", with an empty id for the first page.
     */
    void getVideos(String rel, String lastId);
    void onVideosReceived(LiveVideoResponse videoResponse);
    void deleteVideo(String videoId, int position);
    void onVideoDeleted(DeleteLiveVideoResponse response, int position);
    void onError(String message);
    void getVideo(String videoId);
    void onVideoReceived(LiveVideo video);
    void onVideoVisibilityChanged(DeleteLiveVideoResponse response, int position, String rate, boolean isShow);
    void changeVideoVisibility(String videoId, String message, String rate, boolean show, int position);
    void onVideoVisibilityError(String message, int position, String rate, boolean show);
    void onNoNetworkConnection();
}
