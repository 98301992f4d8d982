/*
 * Holds the callback type through which providers report a result, an error or no network.
 */
package com.talnotec.app.authentication.ui.splashscreen;

public final class SplashProviderResponse {

    private SplashProviderResponse() {
    }

    public interface Callback<T> {

        void onResult(T t);

        void onError(Throwable throwable);

        void onNoNetwork();
    }
}
