/*
 * Response holding one message string, read back through getMsg.
 */
package com.talnotec.app.data.models.response.main;

import com.talnotec.app.data.models.listeners.Response;

public class ViewAssetNotification implements Response {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
