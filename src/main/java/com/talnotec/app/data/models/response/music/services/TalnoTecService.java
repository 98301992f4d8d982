/*
 * Holds a name and URI for one service; unlike the sibling service classes, its fields are
 * private.
 */
package com.talnotec.app.data.models.response.music.services;

import java.io.Serializable;

public class TalnoTecService implements Serializable {

    private String name;
    private String uri;

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }
}
