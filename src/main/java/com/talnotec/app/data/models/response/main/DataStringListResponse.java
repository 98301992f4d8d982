/*
 * Holds a list of strings set in the constructor, which getData returns as the same list.
 */
package com.talnotec.app.data.models.response.main;

import java.util.List;

public class DataStringListResponse {

    private List<String> data;

    public DataStringListResponse(List<String> data) {
        this.data = data;
    }

    public List<String> getData() {
        return data;
    }
}
