/*
 * A Response holding a list of gig items in data; with no constructor or setter, the list is
 * filled from outside and stays null if nothing fills it.
 */
package com.talnotec.app.data.models.response.gigs;

import com.talnotec.app.data.models.listeners.Response;

import java.util.List;

public class GetGigsResponse implements Response {
    private List<GigItemResponse> data;

    public List<GigItemResponse> getData() {
        return data;
    }
}
