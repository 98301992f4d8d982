/*
 * Describes one album track with its id, position, title, album id, per-service data and a rate,
 * and is Serializable; rate is the only field that can change after creation.
 */
package com.talnotec.app.data.models.response.music;

import com.talnotec.app.data.models.response.music.services.AllServices;

import java.io.Serializable;

public class AlbumTrackResponse implements Serializable {

    private String id;
    private String position;
    private String title;
    /**
     * A primitive int, so it reads 0 until it is set.
     */
    private int rate;
    private String albumId;
    private AllServices services;

    public int getRate() {
        return rate;
    }

    public String getId() {
        return id;
    }

    public String getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getAlbumId() {
        return albumId;
    }

    public AllServices getServices() {
        return services;
    }
}
