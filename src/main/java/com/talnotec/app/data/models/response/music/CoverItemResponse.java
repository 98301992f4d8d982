/*
 * Holds a cover image's id, url and aspect ratio, and builds sized image URLs from the stored url.
 */
package com.talnotec.app.data.models.response.music;

import java.io.Serializable;

public class CoverItemResponse implements Serializable {

    private int id;
    private String url;
    private float ratio;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public float getRatio() {
        return ratio;
    }

    // Clamps the requested width to 300..1920 and appends it as a query parameter
    public String getUrl(int imageSizeConstraint) {
        if (imageSizeConstraint < 300) {
            imageSizeConstraint = 300;
        }

        if (imageSizeConstraint > 1920) {
            imageSizeConstraint = 1920;
        }

        // A request of 100 yields url followed by &w=300, 4000 yields &w=1920, and 1024 passes
        // through as &w=1024.
        return url + "&w=" + imageSizeConstraint;
    }
}
