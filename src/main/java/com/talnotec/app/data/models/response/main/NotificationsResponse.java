/*
 * Response holding a page of notifications together with an edge flag.
 */
package com.talnotec.app.data.models.response.main;

import com.talnotec.app.data.models.listeners.Response;

import java.util.ArrayList;
import java.util.List;

public class NotificationsResponse implements Response {

    private boolean edge;

    /**
     * Starts as an empty ArrayList, and getData hands out this same list, so callers see and
     * change it directly.
     */
    private final List<NotificationItemData> data = new ArrayList<>();

    public List<NotificationItemData> getData() {
        return data;
    }

    public boolean isEdge() {
        return edge;
    }
}
