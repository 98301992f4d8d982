/*
 * Response carrying the user hash from a password reset. Nothing in this class sets userHash, so
 * it stays null unless deserialization fills it.
 */
package com.talnotec.app.data.models.response.authentication;

import com.talnotec.app.data.models.listeners.Response;

public class PasswordResetSetResponse implements Response {

    private String userHash;

    public String getUserHash() {
        return userHash;
    }
}
