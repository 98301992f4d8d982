/*
 * Read-only Serializable venue data for a gig: name, search text, locality, country and
 * coordinates. Latitude and longitude are kept as strings, so callers must parse them before any
 * numeric use. The class has no setters and fills no fields itself.
 */
package com.talnotec.app.data.models.response.gigs;

import java.io.Serializable;

public class GigVenue implements Serializable {
    private String id;
    private String search;
    private String name;
    private String lat;
    private String lng;
    private String locality;
    private String country;

    public String getSearch() {
        return search;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }

    public String getCountry() {
        return country;
    }

    public String getLocality() {
        return locality;
    }

    public String getName() {
        return name;
    }

}
