/*
 * Response wrapping a list of album contents, set in the constructor and returned by getData as
 * the same list.
 */
package com.talnotec.app.data.models.response.music;

import com.talnotec.app.data.models.listeners.Response;

import java.util.List;

public class AlbumsResponse implements Response {

    private List<AlbumContentResponse> data;

    public AlbumsResponse(List<AlbumContentResponse> data) {
        this.data = data;
    }

    public List<AlbumContentResponse> getData() {
        return data;
    }
}
