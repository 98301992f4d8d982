/*
 * Read-only holder of a push payload asset's id and type.
 */
package com.talnotec.app.fcm;

public class PushNotificationAsset {

    private String id;

    private String type;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
