/*
 * Maps a boolean under the JSON key data to the validation result; when the key is absent, the
 * field keeps its default of false.
 */
package com.talnotec.app.data.models.response.settings;

import com.talnotec.app.data.models.listeners.Response;
import com.google.gson.annotations.SerializedName;

public class UserValidationResponse implements Response {

    @SerializedName("data") private boolean userValidationResponse;

    public boolean getUserValidationResponse() {
        return userValidationResponse;
    }
}
