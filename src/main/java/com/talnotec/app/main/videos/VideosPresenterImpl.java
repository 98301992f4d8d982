/*
 * Relays calls in both directions: view requests are forwarded to a VideosProviderImpl built with
 * this presenter as its callback, and provider results are passed to the view. List, delete and
 * edit requests call showLoading, and their results call hideLoading. getVideo, onVideoReceived
 * and onVideosError skip both loading hooks, and onAuthenticationError is passed through
 * unchanged. unSubscribe hands cleanup to the provider; the fragment calls it from onDestroy.
 */
package com.talnotec.app.main.videos;

import com.talnotec.app.data.models.response.videos.VideoItem;
import com.talnotec.app.data.models.response.videos.VideosResponse;

public class VideosPresenterImpl implements VideosPresenter {

  private final VideosView mVideosView;
  private final VideosProvider mVideosProvider;

  public VideosPresenterImpl(final VideosView videosView) {
    mVideosView = videosView;
    // Passing this as the provider's listener is what routes every provider result back through
    // this presenter.
    mVideosProvider = new VideosProviderImpl(this);
  }

  @Override
  public void getVideos(String lastId, String pageDirection) {
    mVideosView.showLoading();
    mVideosProvider.getVideos(lastId, pageDirection);
  }

  @Override
  public void getVideo(String mediaId) {
    mVideosProvider.getVideo(mediaId);
  }

  @Override
  public void deleteVideo(String mediaId, int position) {
    mVideosView.showLoading();
    mVideosProvider.deleteVideo(mediaId, position);
  }

  @Override
  public void modVideo(String mediaId, String isPublic, String rate, int position) {
    mVideosView.showLoading();
    mVideosProvider.modVideo(mediaId, isPublic, rate, position);
  }

  @Override
  public void onError(String error) {
    mVideosView.hideLoading();
    mVideosView.onError(error);
  }

  @Override
  public void onNoNetworkConnection() {
    mVideosView.hideLoading();
    mVideosView.onNoNetworkConnection();
  }

  @Override
  public void onVideosReceived(VideosResponse videosResponse) {
    mVideosView.hideLoading();
    mVideosView.onVideosReceived(videosResponse);
  }

  @Override
  public void onVideoReceived(VideoItem video) {
    mVideosView.onVideoReceived(video);
  }

  @Override
  public void onVideoEdited(int position, String isPublic) {
    mVideosView.hideLoading();
    mVideosView.onVideoEdited(position, isPublic);
  }

  @Override
  public void onVideoDeleted(int position) {
    mVideosView.hideLoading();
    mVideosView.onVideoDeleted(position);
  }

  @Override
  public void onVideosError(String error) {
    mVideosView.onVideosError(error);
  }

  @Override
  public void unSubscribe() {
    mVideosProvider.unSubscribe();
  }

  @Override
  public void onAuthenticationError(String message) {
    mVideosView.onAuthenticationError(message);
  }
}
