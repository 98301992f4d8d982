/*
 * Gson maps the JSON boolean under data into success, read back by isSuccess.
 */
package com.talnotec.app.data.models.response.live;

import com.google.gson.annotations.SerializedName;

public class SetViewerSuccessResponse {

    @SerializedName("data")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
