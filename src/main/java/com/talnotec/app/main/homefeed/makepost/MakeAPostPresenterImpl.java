/*
 * Sits between the screen and a provider it creates. Requests from the screen first switch on a
 * loading or upload indicator, then go to the provider. The provider reports back through this
 * object's callbacks, which turn the matching indicator off and hand the result to the screen.
 */
package com.talnotec.app.main.homefeed.makepost;

import android.net.Uri;

import com.talnotec.app.data.models.response.homefeed.DeletePostResponse;
import com.talnotec.app.data.models.response.homefeed.SetPostResponse;

import java.io.File;
import java.util.Map;

import okhttp3.RequestBody;

public class MakeAPostPresenterImpl implements MakeAPostPresenter {

  private MakeAPostView mMakeAPostView;
  private MakeAPostProvider mMakeAPostProvider;

  /**
   * The provider receives this presenter so its results come back here. isNewPost is passed to it
   * unchanged.
   */
  public MakeAPostPresenterImpl(MakeAPostView makeAPostView, boolean isNewPost) {
    this.mMakeAPostView = makeAPostView;
    this.mMakeAPostProvider = new MakeAPostProviderImpl(this, isNewPost);
  }

  @Override
  public void onError(String error) {
    // An error can end either a delete or an upload, so both the progress and loading indicators
    // are hidden before the error is shown.
    mMakeAPostView.hideProgress();
    mMakeAPostView.hideLoading();
    mMakeAPostView.onError(error);
  }

  @Override public void onNoNetworkConnection() {
    mMakeAPostView.hideProgress();
    mMakeAPostView.hideLoading();
    mMakeAPostView.onNoNetworkConnection();
  }

  /**
   * A delete starts with showLoading, so only the loading indicator is hidden here.
   */
  @Override public void onPostDeleted(DeletePostResponse object) {
    mMakeAPostView.hideLoading();
    mMakeAPostView.onPostDeleted(object);
  }

  /**
   * Creating a post starts with showUploadingProgress, so only the progress indicator is hidden
   * here.
   */
  @Override public void onPostCreated(SetPostResponse object) {
    mMakeAPostView.hideProgress();
    mMakeAPostView.onPostCreated(object);
  }

  @Override public void deletePost(String id) {
    mMakeAPostView.showLoading();
    mMakeAPostProvider.deletePost(id);
  }

  @Override
  public void setPost(File photo, Map<String, RequestBody> map) {
    mMakeAPostView.showUploadingProgress();
    mMakeAPostProvider.setPost(photo, map);
  }

  @Override
  public void setPost(Uri videoUri, String filePath, Map<String, RequestBody> map) {
    mMakeAPostView.showUploadingProgress();
    mMakeAPostProvider.setPost(videoUri, filePath, map);
  }

  @Override
  public void modPost(File photo, Map<String, RequestBody> map) {
    mMakeAPostView.showUploadingProgress();
    mMakeAPostProvider.modPost(photo, map);
  }

  @Override
  public void modPost(Uri videoUri, String filePath, Map<String, RequestBody> map) {
    mMakeAPostView.showUploadingProgress();
    mMakeAPostProvider.modPost(videoUri, filePath, map);
  }

  @Override
  public void onUploadProgress(int percentage, int adjustedPercentage) {
    mMakeAPostView.onUploadProgress(percentage, adjustedPercentage);
  }

  /**
   * Passed straight to the provider; the screen's indicators are left as they are.
   */
  @Override public void cancelUpload() {
    mMakeAPostProvider.cancelUpload();
  }

  /**
   * Lets the screen stop the provider's running work, for example when it goes away.
   */
  @Override public void unSubscribe() {
    mMakeAPostProvider.unSubscribe();
  }

  @Override public void onAuthenticationError(String object) {
    mMakeAPostView.onAuthenticationError(object);
  }
}
