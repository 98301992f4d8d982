/*
 * Screen-side callbacks the single-post presenter drives: a loading toggle, the fetched post, like
 * results, and separate error, network-loss and authentication-error reports.
 */
package com.talnotec.app.main.homefeed.viewPost;

import com.talnotec.app.data.models.response.homefeed.PostItemResponse;
import com.talnotec.app.network.NoNetworkObserver;
import com.talnotec.app.network.OnAuthenticationError;

public interface ViewPostView extends NoNetworkObserver, OnAuthenticationError {
    void showLoading();
    void hideLoading();
    void onDataReceived(PostItemResponse postItemResponse);
    void onError(String message);
    void onPostLiked();
    void onPostDisliked();
    void onDataReceivedError(String message);
    void onNoNetworkConnection();
}
