/*
 * Wraps a single LiveVideo, which Gson fills from the JSON key data.
 */
package com.talnotec.app.data.models.response.live;

import com.google.gson.annotations.SerializedName;

public class LiveVideoItemResponse {

    @SerializedName("data")
    private LiveVideo liveVideo;

    public LiveVideo getLiveVideo() {
        return liveVideo;
    }
}
