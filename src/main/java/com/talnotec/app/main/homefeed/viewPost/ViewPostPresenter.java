/*
 * Contract for the single-post screen's presenter: the view calls getPost, likePost and
 * unlikePost, and results return through the on... callbacks.
 */
package com.talnotec.app.main.homefeed.viewPost;

import com.talnotec.app.data.models.response.homefeed.PostItemResponse;
import com.talnotec.app.network.NoNetworkObserver;
import com.talnotec.app.network.OnAuthenticationError;
import com.talnotec.app.network.OnRxPresenterListener;

/**
 * Also inherits unsubscribe, network-loss and authentication-error hooks.
 */
public interface ViewPostPresenter extends OnRxPresenterListener, NoNetworkObserver, OnAuthenticationError {
    void getPost(String postId);
    void onDataReceived(PostItemResponse postItemResponse);
    void onError(String message);
    void onNoNetworkConnection();
    void likePost(String feedId);
    void unlikePost(String feedId);
    void onPostLiked();
    void onPostDisliked();
    void onDataReceivedError(String message);
}
