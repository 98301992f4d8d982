/*
 * Keeps one shared draft of the post being written, reached through getInstance. It holds the
 * text, media references, source, format and the multipart form parts built with addParam.
 * currentPostIsValid checks whether the draft has any content. clear resets most fields between
 * posts.
 */
package com.talnotec.app.main.homefeed.makepost;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NewPost {

  /**
   * These source values are stored through setSource, and clear resets the source to
   * TYPE_NO_NEW_MEDIA.
   */
  public static final int TYPE_LIVE_VIDEO = 2;
  public static final int TYPE_PHOTO_FROM_APP = 1;
  public static final int TYPE_YOUTUBE_VIDEO = 3;
  public static final int TYPE_PHOTO_FROM_GALLERY = 4;
  public static final int TYPE_VIDEO_FROM_GALLERY= 5;
  public static final int TYPE_VIMEO_VIDEO = 6;
  public static final int TYPE_MEDIA_REMOVED = -1;
  public static final int TYPE_NO_NEW_MEDIA = 0;

  /**
   * These format values are read by getFileType. NO_FORMAT, and the 0 that clear sets, match no
   * case there.
   */
  public static final int IMAGE_FORMAT = 2;
  public static final int VIDEO_FORMAT = 1;
  public static final int BITMAP_FORMAT = 3;

  public static final int NO_FORMAT = 4;

  /**
   * These form field names are what getFileType returns.
   */
  public static final String PHOTOS_TYPE = "photos[]";
  public static final String VIDEOS_TYPE = "videos[]";

  /**
   * The shared instance is created on the first getInstance call and then reused.
   */
  private static NewPost sNewPost;

  /**
   * The map is never replaced, only cleared. getMap returns this same map, so changes made by
   * callers are shared.
   */
  private final HashMap<String, RequestBody> mMap = new HashMap<>();
  private String mPostId;
  private String mDescription;
  private String mMedia;
  private String mMediaID;
  private int mSource;
  /**
   * clear leaves this flag and ratio unchanged, so both carry over into the next draft.
   */
  private boolean mIsNewPost = true;
  private int mFileType;
  private static final String CONTENT_TYPE = "multipart/form-data";
  private static final String PICTURE_KEY = "photos[]";
  private static final String VIDEO_KEY = "videos[]";
  private String thumbUrl;
  private Uri mediaUri;
  private String fileName;

  private float ratio;

  public static NewPost getInstance() {
    if (sNewPost == null) {
      sNewPost = new NewPost();
    }

    return sNewPost;
  }

  /**
   * Each value is wrapped as a multipart/form-data body. Reusing a key replaces the earlier part.
   */
  public void addParam(String key, String value) {
    mMap.put(key, RequestBody.create(MediaType.parse(CONTENT_TYPE), value));
  }

  public HashMap<String, RequestBody> getMap() {
    return mMap;
  }

  /**
   * Maps the stored format to its form field name. For example, VIDEO_FORMAT (1) gives "videos[]",
   * IMAGE_FORMAT (2) or BITMAP_FORMAT (3) gives "photos[]", and NO_FORMAT (4) or 0 gives an empty
   * string.
   */
  public String getFileType() {
    String host = "";
    switch (mFileType) {
      case VIDEO_FORMAT:
        host = VIDEOS_TYPE;
        break;

      case IMAGE_FORMAT:
      case BITMAP_FORMAT:
        host = PHOTOS_TYPE;
        break;
    }

    return host;
  }

  /**
   * A draft is valid if it has any content. TextUtils.isEmpty treats null as empty, so a draft
   * with only mediaUri set still returns true.
   */
  public boolean currentPostIsValid() {
    return !TextUtils.isEmpty(getDescription()) || !TextUtils.isEmpty(getMedia()) ||
        !TextUtils.isEmpty(getMediaID()) || mediaUri != null;
  }

  public String getPostId() {
    return mPostId;
  }

  public void setPostId(String postId) {
    this.mPostId = postId;
  }

  public String getMedia() {
    return mMedia;
  }

  public Uri getMediaUri(){
    return mediaUri;
  }

  public void setMediaUri(Uri mediaUri){
    this.mediaUri = mediaUri;
  }

  public void setMediaUrl(String media) {
    this.mMedia = media;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public int getSource() {
    return mSource;
  }

  public void setSource(int source) {
    this.mSource = source;
  }

  public String getDescription() {
    return mDescription;
  }

  public void setDescription(String description) {
    mDescription = description;
  }

  public boolean isNewPost() {
    return mIsNewPost;
  }

  public void setNewPost(boolean newPost) {
    this.mIsNewPost = newPost;
  }

  public void setFileType(int fileType) {
    this.mFileType = fileType;
  }

  public void setThumbUrl(String thumbUrl){
    this.thumbUrl = thumbUrl;
  }

  /**
   * After this runs, getFileType returns an empty string, because 0 matches no format case.
   */
  public void clear() {
    mMap.clear();
    this.mFileType = 0;
    this.mPostId = null;
    this.mDescription = null;
    this.mMedia = null;
    this.mSource = TYPE_NO_NEW_MEDIA;
    this.mMediaID = null;
    this.thumbUrl = null;
    this.mediaUri = null;
    this.fileName = null;
  }

  public String getMediaID() {
    return mMediaID;
  }

  public void setMediaID(String mediaId) {
    this.mMediaID = mediaId;
  }

  public float getRatio() {
    return ratio;
  }

  public void setRatio(float ratio) {
    this.ratio = ratio;
  }

  public String getThumbUrl() {
    return thumbUrl;
  }
}
