/*
 * Response holding one message string, set in the constructor and read back through getMsg.
 */
package com.talnotec.app.data.models.response.music;

import com.talnotec.app.data.models.listeners.Response;

public class RegisterPlayResponse implements Response {

    private String msg;

    public RegisterPlayResponse(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
