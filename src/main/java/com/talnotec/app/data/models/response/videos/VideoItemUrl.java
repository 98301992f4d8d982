/*
 * Maps the youtube and vimeo JSON keys to two optional link strings; either may be null, which
 * VideoItem treats as empty.
 */
package com.talnotec.app.data.models.response.videos;

import com.google.gson.annotations.SerializedName;

public class VideoItemUrl {

    @SerializedName("youtube")
    private String youtube;

    @SerializedName("vimeo")
    private String vimeo;

    public String getYoutube() {
        return youtube;
    }

    public String getVimeo() {
        return vimeo;
    }
}
