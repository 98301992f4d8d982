/*
 * A non-instantiable holder for the callback type that photo provider calls use to report a
 * result, an error, or no network.
 */
package com.talnotec.app.main.photos;

public final class PhotosProviderResponse {

    private PhotosProviderResponse() {
    }

    //region Common

    public interface ActionCallback<E> {

        void onResult(E response);

        void onError(Throwable throwable);

        void onNoNetwork();

    }

    //endregion

}
