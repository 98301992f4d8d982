/*
 * Holds the string id returned after a video is modified, exposed through getId.
 */
package com.talnotec.app.data.models.response.videos;

import com.talnotec.app.data.models.listeners.Response;

public class ModifyVideoResponse implements Response {

    private String id;

    public String getId() {
        return id;
    }
}
