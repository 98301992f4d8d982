/*
 * Carries the user hash returned by an authentication call and is marked as response content
 * through the Response interface.
 */
package com.talnotec.app.data.models.response.authentication;

import com.talnotec.app.data.models.listeners.Response;

public class AuthenticationResponseContent implements Response {

    private String userHash;

    public AuthenticationResponseContent(String userHash) {
        this.userHash = userHash;
    }

    public String getUserHash() {
        return userHash;
    }
}
