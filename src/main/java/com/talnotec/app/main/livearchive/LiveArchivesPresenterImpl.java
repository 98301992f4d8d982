/*
 * Connects a live-archive view to its provider: the view's requests go to the provider, and the
 * provider's results come back through the on* callbacks, which are passed on to the view. The
 * constructor builds the provider with this presenter as its listener, so each presenter owns
 * exactly one provider. Requests for the list, deletes and visibility changes show the loading
 * indicator first. The matching success, general error and no-network callbacks hide it. getVideo,
 * onVideoReceived, onVideoVisibilityError and onAuthenticationError only forward and leave the
 * indicator as it is.
 */
package com.talnotec.app.main.livearchive;

import com.talnotec.app.data.models.response.live.DeleteLiveVideoResponse;
import com.talnotec.app.data.models.response.live.LiveVideo;
import com.talnotec.app.data.models.response.live.LiveVideoResponse;
import com.talnotec.app.main.homefeed.livearchive.LiveArchivesProviderImpl;

public class LiveArchivesPresenterImpl implements LiveArchivesPresenter {

    private final LiveArchivesView mLiveArchivesView;
    private final LiveArchivesProvider mLiveArchivesProvider;

    public LiveArchivesPresenterImpl(LiveArchivesView liveArchivesView){
        mLiveArchivesView = liveArchivesView;
        // Passing this gives the provider the object whose on* methods it reports results to,
        // which ties the two together for the presenter's lifetime.
        mLiveArchivesProvider = new LiveArchivesProviderImpl(this);
    }

    @Override
    public void getVideos(String page, String limitPerPage) {
        mLiveArchivesView.showLoading();
        // The second argument goes into the provider parameter that its interface names artistId.
        mLiveArchivesProvider.getVideos(page, limitPerPage);
    }

    @Override
    public void getVideo(String videoId) {
        mLiveArchivesProvider.getVideo(videoId);
    }

    @Override
    public void deleteVideo(String videoId, int position) {
        mLiveArchivesView.showLoading();
        // The row position travels with the id because onVideoDeleted hands a position to the
        // view, which lets the view act on the right row.
        mLiveArchivesProvider.deleteVideo(videoId, position);
    }

    @Override
    public void onVideoDeleted(DeleteLiveVideoResponse deleteLiveVideoResponse, int position) {
        mLiveArchivesView.hideLoading();
        mLiveArchivesView.onVideoDeleted(deleteLiveVideoResponse, position);
    }

    @Override
    public void changeVideoVisibility(String videoId, String title, String description, boolean isHidden, int position) {
        mLiveArchivesView.showLoading();
        // The position, id and requested hidden flag are passed on so the success and error
        // callbacks can tell the view which row and which requested state they concern.
        mLiveArchivesProvider.changeVideoVisibility(videoId, title, description, isHidden, position);
    }

    @Override
    public void onVideoVisibilityChanged(DeleteLiveVideoResponse response, int position, String videoId, boolean isHidden) {
        mLiveArchivesView.hideLoading();
        mLiveArchivesView.onVideoVisibilityChanged(response, position, videoId, isHidden);
    }

    @Override
    public void onVideosReceived(LiveVideoResponse response) {
        mLiveArchivesView.hideLoading();
        mLiveArchivesView.onVideosReceived(response);
    }

    @Override
    public void onVideoReceived(LiveVideo liveVideo) {
        mLiveArchivesView.onVideoReceived(liveVideo);
    }

    @Override
    public void onError(String errorMessage) {
        mLiveArchivesView.hideLoading();
        mLiveArchivesView.onError(errorMessage);
    }

    @Override
    public void onNoNetworkConnection() {
        mLiveArchivesView.hideLoading();
        mLiveArchivesView.onNoNetworkConnection();
    }

    @Override
    public void onVideoVisibilityError(String errorMessage, int position, String videoId, boolean isHidden) {
        // Passes on the row, id and requested flag so the view knows which visibility change
        // failed.
        mLiveArchivesView.onVideoVisibilityError(errorMessage, position, videoId, isHidden);
    }

    @Override
    public void unSubscribe() {
        // Only forwards to the provider.
        mLiveArchivesProvider.unSubscribe();
    }

    @Override
    public void onAuthenticationError(String message) {
        mLiveArchivesView.onAuthenticationError(message);
    }
}
