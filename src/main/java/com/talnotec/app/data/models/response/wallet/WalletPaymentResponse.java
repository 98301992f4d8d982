/*
 * Holds the id, error and message of a wallet payment reply, each read through its own getter; any
 * absent field stays 0 or null.
 */
package com.talnotec.app.data.models.response.wallet;

import com.talnotec.app.data.models.listeners.Response;

public class WalletPaymentResponse implements Response {

    private int id;
    private String error;
    private String msg;

    public int getId() {
        return id;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }
}
