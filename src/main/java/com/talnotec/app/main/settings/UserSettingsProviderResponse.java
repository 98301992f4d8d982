/*
 * Holds the three-way callback that providers use to report a result, an error, or no network.
 */
package com.talnotec.app.main.settings;

public final class UserSettingsProviderResponse {
    private UserSettingsProviderResponse() {
    }

    public interface ActionCallback<T> {
        void onResult(T model);

        void onError(Throwable error);

        void onNoNetwork();
    }

}
