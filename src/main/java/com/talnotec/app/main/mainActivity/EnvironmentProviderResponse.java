/*
 * Holds the Callback contract for results, errors and lost connectivity; the private constructor
 * prevents instantiation.
 */
package com.talnotec.app.main.mainActivity;

public final class EnvironmentProviderResponse {

    private EnvironmentProviderResponse() {
    }

    public interface Callback<T> {

        void onResult(T response);

        void onError(Throwable error);

        void onNoNetwork();
    }
}
