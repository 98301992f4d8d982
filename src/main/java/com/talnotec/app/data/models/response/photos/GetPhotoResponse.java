/*
 * Wraps one photo item held in the field data; getPhoto returns it, or null when no data was
 * supplied.
 */
package com.talnotec.app.data.models.response.photos;

import com.talnotec.app.data.models.listeners.Response;
import com.talnotec.app.data.models.response.homefeed.PhotoItemResponse;

public class GetPhotoResponse implements Response {

    private PhotoItemResponse data;

    public PhotoItemResponse getPhoto() {
        return data;
    }
}
