/*
 * Maps the JSON key data to a UserResponse, which getData returns, or null when the key is
 * missing.
 */
package com.talnotec.app.data.models.response.settings;

import com.talnotec.app.data.models.listeners.Response;
import com.google.gson.annotations.SerializedName;

public class UserDataResponse implements Response {

    @SerializedName("data") private UserResponse data;

    public UserResponse getData() {
        return data;
    }
}
