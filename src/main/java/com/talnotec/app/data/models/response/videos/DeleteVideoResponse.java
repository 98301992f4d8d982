/*
 * Carries the message string from a video deletion, read back through getMsg.
 */
package com.talnotec.app.data.models.response.videos;

import com.talnotec.app.data.models.listeners.Response;

public class DeleteVideoResponse implements Response {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
