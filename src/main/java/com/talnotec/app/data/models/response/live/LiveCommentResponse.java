/*
 * Response holding one boolean, set in the constructor and read back as isSuccess.
 */
package com.talnotec.app.data.models.response.live;

import com.talnotec.app.data.models.listeners.Response;

public class LiveCommentResponse implements Response {

    private boolean data;

    public LiveCommentResponse(boolean data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return data;
    }
}
