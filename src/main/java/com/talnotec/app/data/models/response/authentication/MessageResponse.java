/*
 * Response holding a single server message, stored as msg and read through getMessage.
 */
package com.talnotec.app.data.models.response.authentication;

import com.talnotec.app.data.models.listeners.Response;

public class MessageResponse implements Response {

    private String msg;

    public MessageResponse(String msg) {
        this.msg = msg;
    }

    public String getMessage() {
        return msg;
    }

}
