/*
 * Holds one service's name and URI as package-visible strings, exposed read-only through two
 * getters.
 */
package com.talnotec.app.data.models.response.music.services;

import java.io.Serializable;

public class AppleService implements Serializable {

    String name;
    String uri;

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }
}
