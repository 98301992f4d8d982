/*
 * A Response pairing a list of posts with a boolean edge, both fixed in the constructor; getData
 * returns the stored list itself rather than a copy.
 */
package com.talnotec.app.data.models.response.homefeed;

import com.talnotec.app.data.models.listeners.Response;

import java.util.List;

public class PostItemsResponse implements Response {
    private boolean edge;
    private List<Post> data;

    public PostItemsResponse(List<Post> data, boolean edge) {
        this.data = data;
        this.edge = edge;
    }

    public boolean getEdge() {
        return edge;
    }

    public List<Post> getData() {
        return data;
    }
}
