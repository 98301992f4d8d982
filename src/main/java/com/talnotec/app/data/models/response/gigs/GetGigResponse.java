/*
 * A Response holding one GigItemResponse in data; the class never assigns data itself, so the
 * value arrives filled from outside.
 */
package com.talnotec.app.data.models.response.gigs;

import com.talnotec.app.data.models.listeners.Response;

public class GetGigResponse implements Response {

    protected GigItemResponse data;

    public GigItemResponse getData() {
        return data;
    }
}
