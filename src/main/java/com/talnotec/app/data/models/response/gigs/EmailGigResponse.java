/*
 * Holds one message string, set once in the constructor and exposed as a Response with no setter.
 */
package com.talnotec.app.data.models.response.gigs;

import com.talnotec.app.data.models.listeners.Response;

public class EmailGigResponse implements Response {

    private String msg;

    public EmailGigResponse(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
