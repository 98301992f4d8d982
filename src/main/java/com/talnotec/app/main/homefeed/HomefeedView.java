/*
 * Callbacks that a wall presenter drives on its screen. showLoading is called as a request starts,
 * and hideLoading as most results or errors arrive, followed by the matching result method. It
 * also extends OnRxFinishListener and OnAuthenticationError.
 */
package com.talnotec.app.main.homefeed;

import com.talnotec.app.data.models.response.homefeed.DeletePostResponse;
import com.talnotec.app.data.models.response.homefeed.PostItemsResponse;
import com.talnotec.app.network.OnAuthenticationError;
import com.talnotec.app.network.OnRxFinishListener;

public interface HomefeedView extends OnRxFinishListener, OnAuthenticationError {

    void showLoading();
    void hideLoading();
    void onDataReceived(PostItemsResponse response);
    void onPostLikedOrDisliked(int currentLikeCount);
    void onPostLikedOrDislikedError(String error, int position);
    void onPostLikedOrDislikedNoNetworkError(int position);
    void onPostReportedSuccess(String message);
    void onPostReportedError(String errorMessage);
    void onPostDeleted(DeletePostResponse response);

}
