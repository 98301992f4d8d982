/*
 * Contract between a wall screen and its data source. Request methods such as getPosts, likePost
 * and reportPost are called from the screen, and the on* methods are called back with results and
 * errors. It also extends the Rx presenter, no-network and authentication-error listener
 * interfaces.
 */
package com.talnotec.app.main.homefeed;

import com.talnotec.app.data.models.response.homefeed.DeletePostResponse;
import com.talnotec.app.data.models.response.homefeed.PostItemsResponse;
import com.talnotec.app.network.NoNetworkObserver;
import com.talnotec.app.network.OnAuthenticationError;
import com.talnotec.app.network.OnRxPresenterListener;

public interface WallPresenter extends OnRxPresenterListener, NoNetworkObserver, OnAuthenticationError {

    void onError(String error);
    /**
     * ArtistWallPresenterImpl leaves this empty.
     */
    void onAllDataReceived();

    void onNoNetworkConnection();

    void onDataReceived(PostItemsResponse response);
    void getPosts(String key, String afterKey);
    void getLatestPosts();
    void likePost(String postId, int currentLikeCount);
    void deletePost(String postKey);

    void unlikePost(String postId, int currentLikeCount);
    void onPostLikedOrDisliked(int currentLikeCount);
    void onPostLikedOrDislikedError(String fetchError, int currentLikeCount);
    void onPostLikedOrDislikedNoNetworkError(int currentLikeCount);

    void reportPost(String postId);
    void onPostReported(String message);
    void onPostReportError(String errorMessage);

    void onPostDeleted(DeletePostResponse response);

}
