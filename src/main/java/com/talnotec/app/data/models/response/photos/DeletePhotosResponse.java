/*
 * Carries the message string from a photo deletion, read back through getMsg.
 */
package com.talnotec.app.data.models.response.photos;

import com.talnotec.app.data.models.listeners.Response;

public class DeletePhotosResponse implements Response {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
