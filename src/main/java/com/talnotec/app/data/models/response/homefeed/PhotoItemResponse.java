/*
 * A plain photo model with an owner, neither persisted nor parceled; unlike Photo, its rate is a
 * String. getUrl(int) and getTrueRatio follow the same rules as Photo: the width is clamped to
 * 300–1920 and the ratio is inverted, so a ratio of 0 gives Infinity.
 */
package com.talnotec.app.data.models.response.homefeed;

public class PhotoItemResponse {
    private String id;
    private String url;
    private String rate;
    private float ratio;
    private User owner;

    public String getId() {
        return id;
    }

    public String getRate() {
        return rate;
    }

    public String getUrl() {
        return url;
    }

    public float getRatio() {
        return ratio;
    }

    public User getOwner() {
        return owner;
    }

    public String getUrl(int width) {
        if (width < 300) width = 300;
        if (width > 1920) width = 1920;

        return url + "&w=" + width;
    }

    public float getTrueRatio() {
        return 1 / ratio;
    }

}
