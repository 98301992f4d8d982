/*
 * Holds one video record and picks which hosted link to play. getType and getVideoUrl both check
 * the YouTube link first and fall back to Vimeo, so a record with both is treated as YouTube. A
 * null url object reads as having no link. Ownership comes from the owner's id, and free status
 * comes from the rate.
 */
package com.talnotec.app.data.models.response.videos;

import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.talnotec.app.data.models.response.homefeed.User;
import com.talnotec.app.utility.UserDetails;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VideoItem {
    public static final int TYPE_NONE = -1;
    public static final int TYPE_YOUTUBE = 0;
    public static final int TYPE_VIMEO = 1;

    private String thumb;
    private String title;
    private int id;
    private VideoItemUrl url;
    private User owner;
    private float ratio;
    private int rate;
    /**
     * Gson maps the JSON key "public" to this field, because public is a reserved word in Java.
     */
    @SerializedName("public")
    private boolean publicParameter;

    public VideoItem(int id, int rate, VideoItemUrl url) {
        this.id = id;
        this.rate = rate;
        this.url = url;
    }

    public boolean isPublic() {
        return publicParameter;
    }

    /**
     * Returns "1" when public and "0" otherwise, as a text flag.
     */
    public String isPublicAsString() {
        return publicParameter ? "1" : "0";
    }

    public int getId() {
        return id;
    }

    public String getStringId() {
        return String.valueOf(id);
    }

    public int getRate() {
        return rate;
    }

    public String getYoutubeUrl() {
        return url != null ? url.getYoutube() : null;
    }

    public String getVimeoUrl() {
        return url != null ? url.getVimeo() : null;
    }

    /**
     * TextUtils.isEmpty treats both null and empty links as absent, so a YouTube link of "" with a
     * Vimeo link set gives TYPE_VIMEO.
     */
    @VideoType
    public int getType() {
        if (!TextUtils.isEmpty(getYoutubeUrl())) {
            return TYPE_YOUTUBE;
        }
        if (!TextUtils.isEmpty(getVimeoUrl())) {
            return TYPE_VIMEO;
        }
        return TYPE_NONE;
    }

    public String getVideoUrl() {
        String youtubeUrl = getYoutubeUrl();
        if (!TextUtils.isEmpty(youtubeUrl)) {
            return youtubeUrl;
        }
        String vimeoUrl = getVimeoUrl();
        if (!TextUtils.isEmpty(getVimeoUrl())) {
            return vimeoUrl;
        }
        return null;
    }

    public void setPublicParameter(boolean publicParameter) {
        this.publicParameter = publicParameter;
    }

    /**
     * Compares the owner's id with the signed-in user's id from UserDetails, so owner must be set
     * before this is called.
     */
    public boolean isOwner() {
        return owner.getId().equals(UserDetails.getInstance().getId());
    }

    public String getTitle() {
        return title;
    }

    public User getOwner() {
        return owner;
    }

    public String getThumb() {
        return thumb;
    }

    public boolean isPublicParameter() {
        return publicParameter;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    /**
     * A video is free only when its rate is exactly zero, and any other value counts as not free.
     */
    public boolean videoIsFree() {
        return rate == Integer.valueOf("0");
    }

    /**
     * Limits ints marked VideoType to the three constants, checked only when building because
     * retention is SOURCE.
     */
    @IntDef({TYPE_NONE, TYPE_YOUTUBE, TYPE_VIMEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoType {
    }
}
