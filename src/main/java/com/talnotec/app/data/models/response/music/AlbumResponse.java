/*
 * Response wrapping a single album's content in data, set through the constructor.
 */
package com.talnotec.app.data.models.response.music;

import com.talnotec.app.data.models.listeners.Response;

public class AlbumResponse implements Response {

    private AlbumContentResponse data;

    public AlbumContentResponse getData() {
        return data;
    }

    public AlbumResponse(AlbumContentResponse data) {
        this.data = data;
    }

}
