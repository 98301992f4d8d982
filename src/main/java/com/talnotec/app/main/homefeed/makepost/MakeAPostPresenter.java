/*
 * Defines the presenter contract for creating, editing and deleting a post. It combines requests
 * from the screen (deletePost, setPost, modPost, cancelUpload) with result callbacks (onError,
 * onPostDeleted, onPostCreated, onUploadProgress). It also takes on network and authentication
 * listener roles.
 */
package com.talnotec.app.main.homefeed.makepost;

import android.net.Uri;

import com.talnotec.app.data.models.response.homefeed.DeletePostResponse;
import com.talnotec.app.data.models.response.homefeed.SetPostResponse;
import com.talnotec.app.network.NoNetworkObserver;
import com.talnotec.app.network.OnAuthenticationError;
import com.talnotec.app.network.OnRxPresenterListener;

import java.io.File;
import java.util.Map;

import okhttp3.RequestBody;

public interface MakeAPostPresenter extends OnRxPresenterListener, NoNetworkObserver, OnAuthenticationError {

  void onError(String message);

  void onNoNetworkConnection();

  void onPostDeleted(DeletePostResponse object);

  void onPostCreated(SetPostResponse object);

  void deletePost(String id);

  /**
   * The two setPost overloads take either a photo File or a video Uri with its file path, plus the
   * form parts to send.
   */
  void setPost(File photo, Map<String, RequestBody> map);

  void setPost(Uri uri, String realPath, Map<String, RequestBody> map);

  void modPost(File photo, Map<String, RequestBody> map);

  void modPost(Uri videoUri, String filePath, Map<String, RequestBody> map);

  /**
   * Takes two progress values, passed on to the screen together.
   */
  void onUploadProgress(int percentage, int adjustedPercentage);

  void cancelUpload();

}
