/*
 * Wraps one integer id as a Response, so it can be passed wherever that interface is expected.
 */
package com.talnotec.app.data.models.response.homefeed;

import com.talnotec.app.data.models.listeners.Response;

public class SetPostResponse implements Response {
    int id;

    public SetPostResponse(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
