/*
 * Response holding a single message string, read back through getMsg.
 */
package com.talnotec.app.data.models.response.live;

import com.talnotec.app.data.models.listeners.Response;

public class DeleteLiveVideoResponse implements Response {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
