/*
 * Describes an album with its id, title, cover, release value and track list, and is Serializable
 * so the whole object can be passed on.
 */
package com.talnotec.app.data.models.response.music;

import java.io.Serializable;
import java.util.List;

public class AlbumContentResponse implements Serializable {

    private int id;
    private String title;
    private CoverItemResponse cover;
    private String released;
    private List<AlbumTrackResponse> tracks;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public CoverItemResponse getCover() {
        return cover;
    }

    public List<AlbumTrackResponse> getTracks() {
        return tracks;
    }

    /**
     * Returns the released field unchanged as a string; no date parsing happens here.
     */
    public String getReleaseDate() {
        return released;
    }
}
