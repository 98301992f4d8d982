package com.talnotec.app.main.common;

public abstract class ProviderResponse {

    /**
     * Callback for async calls. A missing connection is reported through onNoNetwork, separately
     * from onError.
     */
    public interface ActionCallback<T> {

        /**
         * Indicates a successful result.
         */
        void onResult(T result);

        /**
         * Indicates an error.
         */
        void onError(Throwable error);

        /**
         * Indicates no network
         */
        void onNoNetwork();
    }
}
