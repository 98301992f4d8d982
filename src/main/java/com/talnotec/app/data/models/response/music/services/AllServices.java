/*
 * Groups four music service entries, one per provider field, each read through its own getter. The
 * class is Serializable, which requires every field type to be Serializable too; each service
 * class here is.
 */
package com.talnotec.app.data.models.response.music.services;

import java.io.Serializable;

public class AllServices implements Serializable {

    private TalnoTecService talnotec;
    private AppleService apple;
    private GoogleService google;
    private SpotifyService spotify;

    public TalnoTecService getTalnotec() {
        return talnotec;
    }

    public AppleService getApple() {
        return apple;
    }

    public GoogleService getGoogle() {
        return google;
    }

    public SpotifyService getSpotify() {
        return spotify;
    }
}
