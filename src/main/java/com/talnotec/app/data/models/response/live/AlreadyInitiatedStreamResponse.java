/*
 * Wraps a list of already-initiated stream entries in its data field, typed as a Response and
 * marked Serializable.
 */
package com.talnotec.app.data.models.response.live;

import com.talnotec.app.data.models.listeners.Response;

import java.io.Serializable;
import java.util.List;

public class AlreadyInitiatedStreamResponse implements Response, Serializable {

    private List<AlreadyInitiatedStreamObject> data;

    public List<AlreadyInitiatedStreamObject> getData() {
        return data;
    }

}
