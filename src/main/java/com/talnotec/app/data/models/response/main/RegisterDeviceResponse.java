/*
 * Response holding a single integer id, set in the constructor and read back by getId.
 */
package com.talnotec.app.data.models.response.main;

import com.talnotec.app.data.models.listeners.Response;

public class RegisterDeviceResponse implements Response {

    private int id;

    public RegisterDeviceResponse(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
