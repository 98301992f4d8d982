/*
 * Wraps a single VideoItem under data, returned by getVideo.
 */
package com.talnotec.app.data.models.response.videos;

import com.talnotec.app.data.models.listeners.Response;

public class VideoResponse implements Response {

    private VideoItem data;

    public VideoItem getVideo() {
        return data;
    }
}
