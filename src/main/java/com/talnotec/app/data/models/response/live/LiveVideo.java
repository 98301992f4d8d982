/*
 * Holds one archived broadcast as Gson reads it from the annotated keys. It adds helpers that
 * derive values from the raw fields: a thumbnail URL with a width, a free check based on rate, a
 * hidden flag that is the inverse of the public flag, and the HLS address taken from the nested
 * url object.
 */
package com.talnotec.app.data.models.response.live;

import com.talnotec.app.data.models.response.homefeed.User;
import com.google.gson.annotations.SerializedName;

/**
 * An archived live broadcast
 */
public class LiveVideo {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("thumb")
    private String thumb;
    @SerializedName("ratio")
    private float ratio;
    @SerializedName("rate")
    private String rate;
    @SerializedName("public")
    private boolean publicParameter;
    @SerializedName("owner")
    private User owner;
    @SerializedName("url")
    private LiveUrls url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getThumb(int width) {
        // Appends "&w=" and the width to the stored thumbnail URL, so x?id=7 with width 320
        // becomes x?id=7&w=320.
        return thumb + "&w=" + width;
    }

    public float getRatio() {
        return ratio;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public boolean isFree() {
        // Compares the rate string exactly: "0" counts as free, while "0.0", "" and null do not.
        return "0".equals(rate);
    }

    public boolean isPublicParameter() {
        return publicParameter;
    }

    public void setPublicParameter(boolean publicParameter) {
        this.publicParameter = publicParameter;
    }

    public boolean isHidden() {
        // Because the public flag defaults to false, a video whose JSON has no "public" key counts
        // as hidden.
        return !publicParameter;
    }

    public User getOwner() {
        return owner;
    }

    public String getHls() {
        // Returns null when the nested url object is missing, instead of throwing.
        return url != null ? url.getHls() : null;
    }
}
