/*
 * Sits between a wall view and a wall provider. Request methods show the loading indicator and
 * forward to the provider. Provider callbacks hide the indicator and pass results or errors back
 * to the view. The provider is chosen once in the constructor and, with the view, is the only
 * state held; unSubscribe is forwarded to it.
 */
package com.talnotec.app.main.homefeed;

import com.talnotec.app.data.models.response.homefeed.DeletePostResponse;
import com.talnotec.app.data.models.response.homefeed.PostItemsResponse;
import com.talnotec.app.main.fanwall.FanWallProvider;
import com.talnotec.app.main.wallbase.WallProvider;

public class ArtistWallPresenterImpl implements WallPresenter {

    private HomefeedView artistWallView;

    /**
     * Either a FanWallProvider or an ArtistWallProvider, each constructed with this presenter as
     * its argument.
     */
    private WallProvider mHomefeedProvider;

    public ArtistWallPresenterImpl(HomefeedView artistWallView) {
        // Defaults to the artist wall; passing true to the two-argument constructor selects the
        // fan wall.
        this(artistWallView, false);
    }

    public ArtistWallPresenterImpl(HomefeedView artistWallView, boolean isFan) {
        this.artistWallView = artistWallView;
        this.mHomefeedProvider = isFan ? new FanWallProvider(this) : new ArtistWallProvider(this);
    }

    @Override
    public void onError(String message) {
        artistWallView.hideLoading();
        artistWallView.onError(message);
    }

    /**
     * Left empty, so this callback changes nothing on the view.
     */
    @Override
    public void onAllDataReceived() {

    }

    /**
     * Forwards only the message; the loading indicator is left as it is.
     */
    @Override
    public void onAuthenticationError(String message) {
        artistWallView.onAuthenticationError(message);
    }

    @Override
    public void onNoNetworkConnection() {
        artistWallView.onNoNetworkConnection();
    }

    @Override
    public void onDataReceived(PostItemsResponse response) {
        artistWallView.hideLoading();
        artistWallView.onDataReceived(response);
    }

    @Override
    public void getPosts(String key, String afterKey){
        artistWallView.showLoading();
        mHomefeedProvider.getPosts(key, afterKey);
    }

    @Override
    public void getLatestPosts() {
        artistWallView.showLoading();
        // Issues the same provider request as getPosts, with both key arguments empty.
        mHomefeedProvider.getPosts("","");
    }

    @Override
    public void likePost(String postId, int position) {
        artistWallView.showLoading();
        // The int is passed through unchanged; this class calls it position while WallPresenter
        // names it currentLikeCount.
        mHomefeedProvider.likePost(postId, position);
    }

    /**
     * Delete differs from the other requests: the loading indicator is neither shown here nor
     * hidden in onPostDeleted.
     */
    @Override
    public void deletePost(String postKey) {
        mHomefeedProvider.deletePost(postKey);
    }

    @Override
    public void unlikePost(String postId, int position) {
        artistWallView.showLoading();
        mHomefeedProvider.unlikePost(postId, position);
    }

    @Override
    public void onPostLikedOrDisliked(int position) {
        artistWallView.hideLoading();
        artistWallView.onPostLikedOrDisliked(position);
    }

    @Override
    public void onPostLikedOrDislikedError(String errorMessage, int position) {
        artistWallView.hideLoading();
        artistWallView.onPostLikedOrDislikedError(errorMessage, position);
    }

    @Override
    public void onPostLikedOrDislikedNoNetworkError(int position) {
        artistWallView.hideLoading();
        artistWallView.onPostLikedOrDislikedNoNetworkError(position);
    }

    @Override
    public void reportPost(String postId) {
        artistWallView.showLoading();
        mHomefeedProvider.reportPost(postId);
    }

    @Override
    public void onPostReported(String message) {
        artistWallView.hideLoading();
        artistWallView.onPostReportedSuccess(message);
    }

    @Override
    public void onPostReportError(String errorMessage) {
        artistWallView.hideLoading();
        artistWallView.onPostReportedError(errorMessage);
    }

    @Override
    public void onPostDeleted(DeletePostResponse response) {
        artistWallView.onPostDeleted(response);
    }

    @Override
    public void unSubscribe() {
        mHomefeedProvider.unSubscribe();
    }
}
