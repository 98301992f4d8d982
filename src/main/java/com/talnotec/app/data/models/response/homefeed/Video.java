/*
 * Holds one video record that is stored in Realm and passed between Android components as a
 * Parcelable, with Gson mapping the JSON "id" to the primary key and "public" to publicParameter.
 * Most URL getters read through the nested PostVideoUrls and return null when it is absent.
 * writeToParcel and the Parcel constructor must handle fields in exactly the same order.
 */
package com.talnotec.app.data.models.response.homefeed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Video extends RealmObject implements Parcelable {
    @SerializedName("id")
    @PrimaryKey
    public String stringId;
    public User owner;
    public String rate;
    @SerializedName("public")
    private boolean publicParameter;
    private String title;
    public PostVideoUrls url;
    public String thumb;
    public String thumbUrl;
    public float ratio;
    public boolean unavailable;

    public String getStringId() {
        return stringId;
    }

    public String getHlsUrl() {
        return getUrl() != null ? getUrl().getHlsUrl() : null;
    }

    public String getRtmpUrl() {
        return getUrl().getRtmp();
    }

    public String getVimeoUrl() {
        return (getUrl() != null && getUrl().getVimeoUrl() != null) ? getUrl().getVimeoUrl() : null;
    }

    public String getStaticUrl() {
        return getUrl() != null ? getUrl().getStaticUrl() : null;
    }

    public String getYoutubeUrl() {
        return getUrl() != null ? getUrl().getYoutubeUrl() : null;
    }

    public String getThumb() {
        return thumb;
    }

    public float getRatio() {
        return ratio;
    }

    public String getThumb(int sizeType) {
        // Appends the width as an extra query parameter, so thumb is expected to already carry a
        // query string, e.g. "...?id=5" with 300 gives "...?id=5&w=300".
        return thumb + "&w=" + sizeType;
    }

    public float getTrueRatio() {
        // Inverts the stored ratio, e.g. 0.5 gives 2.0. A ratio of 0 yields Infinity, because
        // float division does not throw.
        return 1f / ratio;
    }

    public boolean isOwner() {
        // Compares the owner's id with the signed-in user's id from the UserDetails singleton, so
        // owner must be set before this is called.
        return owner.getId().equals(UserDetails.getInstance().getId());
    }

    public PostVideoUrls getUrl() {
        return url;
    }

    public String getRate() {
        return rate;
    }

    public boolean isPublicParameter() {
        return publicParameter;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public Video() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this write order in step with the reads in the Parcel constructor.
        dest.writeString(this.stringId);
        dest.writeParcelable(this.owner, flags);
        dest.writeString(this.rate);
        // Booleans travel as a single byte, and any nonzero value reads back as true.
        dest.writeByte(this.publicParameter ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeParcelable(this.url, flags);
        dest.writeString(this.thumb);
        dest.writeFloat(this.ratio);
        dest.writeByte(this.unavailable ? (byte) 1 : (byte) 0);
    }

    protected Video(Parcel in) {
        this.stringId = in.readString();
        this.owner = in.readParcelable(User.class.getClassLoader());
        this.rate = in.readString();
        this.publicParameter = in.readByte() != 0;
        this.title = in.readString();
        this.url = in.readParcelable(PostVideoUrls.class.getClassLoader());
        this.thumb = in.readString();
        this.ratio = in.readFloat();
        this.unavailable = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    public boolean isContentDeleted() {
        // A record with no URLs is treated as deleted content.
        return url == null;
    }

    public String widthSpecificVideoUrl() {
        // YouTube and Vimeo thumbs are used unchanged
        if (url != null && (!TextUtils.isEmpty(url.getYoutubeUrl()) || !TextUtils.isEmpty(url.getVimeoUrl())))
            return thumb;
        // Thumbs from other sources get a width added by Utils.
        return Utils.appendWidthToImageUrl(thumb);
    }
}
