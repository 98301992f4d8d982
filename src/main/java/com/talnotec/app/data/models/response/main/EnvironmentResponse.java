/*
 * Response wrapping a NotificationAssets object, which carries the notification count, in data.
 */
package com.talnotec.app.data.models.response.main;

import com.talnotec.app.data.models.listeners.Response;

public class EnvironmentResponse implements Response {

    private NotificationAssets data;

    public NotificationAssets getData() {
        return data;
    }
}
