/*
 * Callbacks a presenter uses to report to the fan photos screen: loading start and end, received
 * photo lists or single photos, a reached edge, photo errors and an empty result.
 */
package com.talnotec.app.main.photos.fan;

import com.talnotec.app.main.homefeed.data.GalleryImage;
import com.talnotec.app.network.NoNetworkObserver;
import com.talnotec.app.network.OnAuthenticationError;
import com.talnotec.app.network.OnRxPresenterListener;

import java.util.List;

public interface FanPhotosView extends OnRxPresenterListener, NoNetworkObserver, OnAuthenticationError {

    void showLoading();

    void hideLoading();

    void onPhotosReceived(List<GalleryImage> images);

    void onPhotoReceived(GalleryImage image);

    void onReachedEdge(List<GalleryImage> images);

    void onPhotosError(String errorMessage);

    void onNoPhotosAvailable();
}
