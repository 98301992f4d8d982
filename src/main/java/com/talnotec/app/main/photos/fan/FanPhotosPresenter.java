/*
 * Requests the fan photos presenter serves: photo batches by direction, optionally forced or
 * starting from a given image id, and single photos by id.
 */
package com.talnotec.app.main.photos.fan;

import com.talnotec.app.network.NoNetworkObserver;
import com.talnotec.app.network.OnRxPresenterListener;

public interface FanPhotosPresenter extends OnRxPresenterListener, NoNetworkObserver {

    void getPhotos(String direction);
    void getPhotos(String direction, boolean cleanLoading);
    void getPhotos(String direction, String fromImageId);

    void getPhoto(String imageId);
}
