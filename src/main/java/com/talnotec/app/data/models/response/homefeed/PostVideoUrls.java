/*
 * Holds the playback addresses a video post can carry: RTMP, HLS, a static file, YouTube and
 * Vimeo. Gson fills the fields from JSON through the serialized names, Realm stores the object,
 * and Android passes it between components as a Parcelable.
 */
package com.talnotec.app.data.models.response.homefeed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class PostVideoUrls extends RealmObject implements Parcelable {

  private String rtmp;
  @SerializedName("hls")
  private String hlsUrl;
  @SerializedName("static")
  private String staticUrl;
  @SerializedName("youtube")
  private String youtubeUrl;
  @SerializedName("vimeo")
  private String vimeoUrl;

  public String getRtmp() {
    return rtmp;
  }

  public String getHlsUrl() {
    return hlsUrl;
  }

  public String getStaticUrl() {
    return staticUrl;
  }

  public String getYoutubeUrl() {
    return youtubeUrl;
  }

  public String getVimeoUrl() {
    return vimeoUrl;
  }

  /**
   * Realm needs a public no-argument constructor to create managed instances.
   */
  public PostVideoUrls() {
  }

  public void setYoutubeUrl(String youtubeUrl) {
    this.youtubeUrl = youtubeUrl;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.rtmp);
    dest.writeString(this.hlsUrl);
    dest.writeString(this.staticUrl);
    dest.writeString(this.youtubeUrl);
    dest.writeString(this.vimeoUrl);
  }

  /**
   * Reads the five strings in the order writeToParcel writes them; reordering either side would
   * shift values into the wrong fields.
   */
  protected PostVideoUrls(Parcel in) {
    this.rtmp = in.readString();
    this.hlsUrl = in.readString();
    this.staticUrl = in.readString();
    this.youtubeUrl = in.readString();
    this.vimeoUrl = in.readString();
  }

  public static final Parcelable.Creator<PostVideoUrls> CREATOR = new Parcelable.Creator<PostVideoUrls>() {
    @Override
    public PostVideoUrls createFromParcel(Parcel source) {
      return new PostVideoUrls(source);
    }

    @Override
    public PostVideoUrls[] newArray(int size) {
      return new PostVideoUrls[size];
    }
  };
}
