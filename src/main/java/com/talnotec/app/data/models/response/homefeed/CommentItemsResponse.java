/*
 * A Response carrying comment items in a LinkedList plus a boolean edge; the class only reads both
 * fields and never assigns them.
 */
package com.talnotec.app.data.models.response.homefeed;

import com.talnotec.app.data.models.listeners.Response;

import java.util.LinkedList;

public class CommentItemsResponse implements Response {
    private LinkedList<CommentContentItem> data;
    private boolean edge;

    public LinkedList<CommentContentItem> getData() {
        return data;
    }

    public boolean getEdge() {
        return edge;
    }
}
