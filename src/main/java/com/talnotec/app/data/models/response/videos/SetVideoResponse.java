/*
 * Holds an int id read through getId; it stays 0 when the payload has none.
 */
package com.talnotec.app.data.models.response.videos;

import com.talnotec.app.data.models.listeners.Response;

public class SetVideoResponse implements Response {

    private int id;

    public int getId() {
        return id;
    }
}
