/*
 * Holds one notification count, which Gson reads from the JSON key ntfCnt.
 */
package com.talnotec.app.data.models.response.main;

import com.google.gson.annotations.SerializedName;

public class NotificationAssets {

    @SerializedName("ntfCnt")
    private int notificationsCount;

    public int getNotificationsCount() {
        return notificationsCount;
    }
}
