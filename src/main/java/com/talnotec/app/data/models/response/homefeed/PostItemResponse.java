/*
 * A Response wrapping one Post in data, fixed by the constructor and exposed only through getData.
 */
package com.talnotec.app.data.models.response.homefeed;

import com.talnotec.app.data.models.listeners.Response;

public class PostItemResponse implements Response {
    private Post data;

    public PostItemResponse(Post data) {
        this.data = data;
    }

    public Post getData() {
        return data;
    }
}
