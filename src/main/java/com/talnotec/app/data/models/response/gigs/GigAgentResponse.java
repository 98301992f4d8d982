/*
 * A read-only Serializable record of one agent link for a gig: a logo, an agent id, a URL and an
 * int preferred value. Being Serializable lets it travel inside a serialized GigItemResponse.
 */
package com.talnotec.app.data.models.response.gigs;

import java.io.Serializable;

public class GigAgentResponse implements Serializable {
    private String logo;
    private String agentId;
    private String url;
    private int preferred;

    public String getLogo() {
        return logo;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getUrl() {
        return url;
    }

    public int getPreferred() {
        return preferred;
    }
}
