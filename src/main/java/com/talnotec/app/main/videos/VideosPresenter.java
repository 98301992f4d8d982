/*
 * Declares the presenter that the video list talks to. The request methods (getVideos, getVideo,
 * deleteVideo, modVideo) go out to the data layer, and the on* methods carry results back. The
 * position argument travels with each request so that the matching callback can update that same
 * row.
 */
package com.talnotec.app.main.videos;

import com.talnotec.app.data.models.response.videos.VideoItem;
import com.talnotec.app.data.models.response.videos.VideosResponse;
import com.talnotec.app.network.NoNetworkObserver;
import com.talnotec.app.network.OnAuthenticationError;
import com.talnotec.app.network.OnRxPresenterListener;

public interface VideosPresenter extends OnRxPresenterListener, NoNetworkObserver, OnAuthenticationError {

  void getVideos(String lastId, String pageDirection);

  void getVideo(String mediaId);

  void deleteVideo(String mediaId, int position);

  void modVideo(String mediaId, String isPublic, String rate, int position);

  void onVideoDeleted(int position);

  void onVideoEdited(int position, String isPublic);

  void onVideosReceived(VideosResponse videosResponse);

  void onVideoReceived(VideoItem video);

  void onVideosError(String error);

  void onError(String error);

  void onNoNetworkConnection();
}
