/*
 * Response pairing a list of live videos with an edge flag; both are set in the constructor and
 * read back unchanged through getters.
 */
package com.talnotec.app.data.models.response.live;

import com.talnotec.app.data.models.listeners.Response;

import java.util.List;

public class LiveVideoResponse implements Response {

    private boolean edge;

    private List<LiveVideo> data;

    public LiveVideoResponse(boolean edge, List<LiveVideo> data) {
        this.edge = edge;
        this.data = data;
    }

    public boolean isEdge() {
        return edge;
    }

    public List<LiveVideo> getData() {
        return data;
    }

}
