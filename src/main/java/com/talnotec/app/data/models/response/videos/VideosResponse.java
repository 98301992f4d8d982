/*
 * Holds a list of videos and an edge flag; the constructor sets only the list, so an instance
 * built with it reports isEdge() as false.
 */
package com.talnotec.app.data.models.response.videos;

import com.talnotec.app.data.models.listeners.Response;

import java.util.List;

public class VideosResponse implements Response {

    private List<VideoItem> data;
    private boolean edge;

    public VideosResponse(List<VideoItem> data) {
        this.data = data;
    }

    public List<VideoItem> getData() {
        return data;
    }

    public boolean isEdge() {
        return edge;
    }
}
