/*
 * Wraps the app settings found under the JSON key data; getData returns null when that key is
 * absent.
 */
package com.talnotec.app.data.models.authentication;

/**
 * Response for app environment
 */
public class AppEnvironmentResponse {

    private AppEnvironment data;

    public AppEnvironment getData() {
        return data;
    }

}
