/*
 * Holds a stored photo's id, URL and aspect ratio, which Gson fills from the annotated keys.
 */
package com.talnotec.app.data.models.response.photos;

import com.google.gson.annotations.SerializedName;

/**
 * A photo the backend stored
 */
public class PhotoResponse {

    @SerializedName("id")
    private String id;
    @SerializedName("url")
    private String url;
    @SerializedName("ratio")
    private float ratio;
}
