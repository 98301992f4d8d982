/*
 * Mediates between a ViewPostView and a ViewPostProviderImpl that it creates, handing itself to
 * the provider so results return through these callback methods, each of which forwards to the
 * view. Only getPost shows loading; the data, error, data-error and no-network callbacks hide it
 * before reporting.
 */
package com.talnotec.app.main.homefeed.viewPost;

import com.talnotec.app.data.models.response.homefeed.PostItemResponse;

public class ViewPostPresenterImpl implements ViewPostPresenter {

    private ViewPostView mViewPostView;
    private ViewPostProvider mViewPostProvider;

    public ViewPostPresenterImpl(ViewPostView viewPostView, boolean isPrivate) {
        mViewPostView = viewPostView;
        // isPrivate is only handed on to the provider; the presenter itself never branches on it.
        mViewPostProvider = new ViewPostProviderImpl(this, isPrivate);
    }

    @Override
    public void getPost(String postId) {
        mViewPostView.showLoading();
        mViewPostProvider.getPost(postId);
    }

    @Override
    public void onDataReceived(PostItemResponse postItemResponse) {
        mViewPostView.hideLoading();
        mViewPostView.onDataReceived(postItemResponse);
    }

    @Override
    public void onError(String message) {
        mViewPostView.hideLoading();
        mViewPostView.onError(message);
    }

    @Override
    public void onNoNetworkConnection() {
        mViewPostView.hideLoading();
        mViewPostView.onNoNetworkConnection();
    }

    @Override
    public void likePost(String feedId) {
        // Like and unlike show no loading indicator, so their callbacks below forward without
        // hiding it.
        mViewPostProvider.likePost(feedId);
    }

    @Override
    public void unlikePost(String feedId) {
        mViewPostProvider.unlikePost(feedId);
    }

    @Override
    public void onPostLiked() {
        mViewPostView.onPostLiked();
    }

    @Override
    public void onPostDisliked() {
        mViewPostView.onPostDisliked();
    }

    @Override
    public void onDataReceivedError(String message) {
        mViewPostView.hideLoading();
        mViewPostView.onDataReceivedError(message);
    }

    @Override
    public void unSubscribe() {
        mViewPostProvider.unSubscribe();
    }

    @Override
    public void onAuthenticationError(String errorMessage) {
        // Unlike the error callbacks above, this leaves the loading indicator as it is.
        mViewPostView.onAuthenticationError(errorMessage);
    }
}
