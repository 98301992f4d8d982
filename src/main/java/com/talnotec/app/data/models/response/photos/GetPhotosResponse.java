/*
 * Holds a list of photo items plus an edge flag; when the payload omits them, they stay at their
 * defaults, null and false.
 */
package com.talnotec.app.data.models.response.photos;

import com.talnotec.app.data.models.listeners.Response;
import com.talnotec.app.data.models.response.homefeed.PhotoItemResponse;

import java.util.List;

public class GetPhotosResponse implements Response {

    private List<PhotoItemResponse> data;
    private boolean edge;

    public List<PhotoItemResponse> getData() {
        return data;
    }

    public boolean isEdge() {
        return edge;
    }
}
