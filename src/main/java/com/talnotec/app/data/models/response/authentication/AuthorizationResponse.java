/*
 * Top-level authorization response whose payload sits under data, tagged with the Response marker
 * interface.
 */
package com.talnotec.app.data.models.response.authentication;

import com.talnotec.app.data.models.listeners.Response;

public class AuthorizationResponse implements Response {

    private AuthorizationResponseContent data;

    public AuthorizationResponse(AuthorizationResponseContent data) {
        this.data = data;
    }

    public AuthorizationResponseContent getData() {
        return data;
    }

}
