/*
 * Reads the JSON key id into userId through SerializedName; this class does not implement
 * Response.
 */
package com.talnotec.app.data.models.response.settings;

import com.google.gson.annotations.SerializedName;

public class ModifyUserResponse {

    @SerializedName("id") private String userId;

    public String getUserId() {
        return userId;
    }
}
