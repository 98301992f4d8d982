/*
 * Wraps a list of PhotoResponse entries under data; unlike the other response classes, it has a
 * setter, so the list can be replaced later.
 */
package com.talnotec.app.data.models.response.photos;

import com.talnotec.app.data.models.listeners.Response;

import java.util.List;

public class SetPhotoResponseWrapper implements Response {

    private List<PhotoResponse> data;

    public List<PhotoResponse> getData() {
        return data;
    }

    public void setData(List<PhotoResponse> data) {
        this.data = data;
    }
}
