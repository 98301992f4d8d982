/*
 * Holds the result of an invitation code check: a validity flag from the valid key and a text
 * message from the msg key.
 */
package com.talnotec.app.data.models.authentication;

import com.google.gson.annotations.SerializedName;

/**
 * Response for checking an invitation code
 */
public class InvitationCodeResponse {

    @SerializedName("valid")
    private boolean valid;
    @SerializedName("msg")
    private String message;

    public boolean isValid() {
        return valid;
    }

    public String getMessage() {
        return message;
    }
}
