/*
 * Callbacks the presenter uses to update the screen. Positions refer to rows in the view's list,
 * and isPublic arrives as the server string, where "1" means public to the fragment.
 */
package com.talnotec.app.main.videos;

import com.talnotec.app.data.models.response.videos.VideoItem;
import com.talnotec.app.data.models.response.videos.VideosResponse;
import com.talnotec.app.network.NoNetworkObserver;
import com.talnotec.app.network.OnAuthenticationError;

public interface VideosView extends NoNetworkObserver, OnAuthenticationError {

  void showLoading();

  void hideLoading();

  void onVideosReceived(VideosResponse videosResponse);

  void onVideoReceived(VideoItem videoItem);

  void onVideosError(String error);

  void onError(String error);

  void onVideoDeleted(int position);

  void onVideoEdited(int position, String isPublic);

  void onNoNetworkConnection();
}
