/*
 * Defines what the presenter can ask of the screen: show or hide loading and progress indicators,
 * show upload progress, and show results or errors for created or deleted posts.
 */
package com.talnotec.app.main.homefeed.makepost;

import com.talnotec.app.data.models.response.homefeed.DeletePostResponse;
import com.talnotec.app.data.models.response.homefeed.SetPostResponse;
import com.talnotec.app.network.NoNetworkObserver;
import com.talnotec.app.network.OnAuthenticationError;

public interface MakeAPostView extends NoNetworkObserver, OnAuthenticationError {
  void onError(String error);

  void onNoNetworkConnection();

  void showLoading();

  void onPostDeleted(DeletePostResponse object);

  void hideLoading();

  void showUploadingProgress();

  void showTranscodingProgress();

  void hideProgress();

  void onPostCreated(SetPostResponse object);

  void onUploadProgress(int percentage, int adjustedPercentage);

  void cancelUpload();
}
