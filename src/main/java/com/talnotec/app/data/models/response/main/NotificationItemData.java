/*
 * Holds one notification with its id, title, asset, timestamp, viewed flag, message, type and uri.
 * Only viewed can change after creation, through setViewed, and isAssociatedWithFanWall derives
 * its answer from the uri text.
 */
package com.talnotec.app.data.models.response.main;

import android.text.TextUtils;

public class NotificationItemData {

    private static final String FAN_WALL = "fanwall";

    private int id;
    private String title;
    private NotificationAsset asset;
    private long ts;
    private boolean viewed;
    private String msg;
    private String type;
    private String uri;

    public int getId() {
        return id;
    }

    public long getTs() {
        return ts;
    }

    public boolean getViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public String getMsg() {
        return msg;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public NotificationAsset getNotificationAsset() {
        return asset;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Gives false for a null or empty uri; otherwise true when fanwall appears anywhere in uri, so
     * a uri ending in /fanwall/12 gives true.
     */
    public boolean isAssociatedWithFanWall() {
        return !TextUtils.isEmpty(uri) ? uri.contains(FAN_WALL) : false;
    }
}
