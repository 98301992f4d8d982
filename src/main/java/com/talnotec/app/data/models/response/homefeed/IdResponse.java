/*
 * A Response holding one String id, set once in the constructor, with no setter.
 */
package com.talnotec.app.data.models.response.homefeed;

import com.talnotec.app.data.models.listeners.Response;

public class IdResponse implements Response {
    private String id;

    public IdResponse(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
