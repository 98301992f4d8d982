/*
 * Wraps one payment string, set only through the constructor and read back with getData, since
 * there is no setter.
 */
package com.talnotec.app.data.models.response.subscription;

import com.talnotec.app.data.models.listeners.Response;

public class PaymentResponse implements Response {

    private String data;

    public PaymentResponse(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
