/*
 * Defines the data-side operations the presenter calls: delete a post, create or modify one from a
 * photo File or a video Uri with a path, and cancel an upload.
 */
package com.talnotec.app.main.homefeed.makepost;

import android.net.Uri;

import com.talnotec.app.network.OnRxPresenterListener;

import java.io.File;
import java.util.Map;

import okhttp3.RequestBody;

public interface MakeAPostProvider extends OnRxPresenterListener {

  void deletePost(String id);

  void setPost(File photo, Map<String, RequestBody> map);

  void setPost(Uri videoUri, String filePath, Map<String, RequestBody> map);

  void modPost(File photo, Map<String, RequestBody> map);

  void modPost(Uri videoUri, String filePath, Map<String, RequestBody> map);

  void cancelUpload();

}
