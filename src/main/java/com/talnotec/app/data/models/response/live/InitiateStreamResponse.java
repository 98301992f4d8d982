/*
 * Response wrapping a single stream-initiation object, read back through getData.
 */
package com.talnotec.app.data.models.response.live;

import com.talnotec.app.data.models.listeners.Response;

public class InitiateStreamResponse implements Response {

    private InitiateStreamObject data;

    public InitiateStreamObject getData() {
        return data;
    }
}
