/*
 * A Realm-persisted, Parcelable photo keyed by its string id, which Gson maps from the JSON key
 * "id". Width-specific URLs are built by appending a clamped width parameter, and getTrueRatio
 * inverts the stored ratio. writeToParcel and the Parcel constructor must keep the same field
 * order, and CREATOR rebuilds instances through that constructor.
 */
package com.talnotec.app.data.models.response.homefeed;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnotec.app.utility.Utils;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Photo extends RealmObject implements Parcelable {
    @PrimaryKey
    @SerializedName("id")
    public String stringId;
    public String url;
    public int rate;
    public float ratio;
    public boolean unavailable;

    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public Photo() {
    }

    public String getStringId() {
        return stringId;
    }

    public String getUrl() {
        return url;
    }

    public float getRatio() {
        return ratio;
    }

    public String getUrl(int width) {
        // Clamp the requested width to the range supported by the image service
        if (width < 300) width = 300;
        if (width > 1920) width = 1920;

        // For example, width 200 becomes 300 and 2500 becomes 1920, so the suffix always lies
        // between "&w=300" and "&w=1920".
        return url + "&w=" + width;
    }

    public String widthSpecificPhotoUrl() {
        return Utils.appendWidthToImageUrl(url);
    }

    /**
     * Returns the reciprocal of ratio; for example, 0.5 gives 2.0. Under float division a ratio of
     * 0 gives Infinity rather than an exception.
     */
    public float getTrueRatio() {
        return 1 / ratio;
    }

    public int getRate() {
        return rate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order id, url, rate, ratio, unavailable, and the Parcel constructor
     * reads them back in exactly that order, so the two must change together. unavailable goes out
     * as one byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stringId);
        dest.writeString(url);
        dest.writeInt(rate);
        dest.writeFloat(ratio);
        dest.writeByte((byte) (unavailable ? 1 : 0));
    }

    protected Photo(Parcel in) {
        stringId = in.readString();
        url =  in.readString();
        rate = in.readInt();
        ratio = in.readFloat();
        // Any non-zero byte reads back as true.
        unavailable = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
