/*
 * A Response holding only an int id, fixed in the constructor and readable through getId.
 */
package com.talnotec.app.data.models.response.homefeed;

import com.talnotec.app.data.models.listeners.Response;

public class DeletePostResponse implements Response {
    private int id;

    public DeletePostResponse(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
