/*
 * Wraps the message that comes back after a report, which Gson reads from the "msg" key.
 */
package com.talnotec.app.data.models.response.homefeed;

import com.talnotec.app.data.models.listeners.Response;
import com.google.gson.annotations.SerializedName;

public class ReportPostResponse implements Response {

    @SerializedName("msg")
    private String msg;

    public String getMessage() {
        return msg;
    }
}
