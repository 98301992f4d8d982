/*
 * Defines the data source for photos: pages fetched in a direction relative to an image id, a
 * single photo, and deletion. Each operation reports its outcome asynchronously through an
 * ActionCallback.
 */
package com.talnotec.app.main.photos;

import com.talnotec.app.data.models.response.homefeed.PhotoItemResponse;
import com.talnotec.app.data.models.response.photos.GetPhotosResponse;
import com.talnotec.app.network.OnRxPresenterListener;

public interface PhotosProvider extends OnRxPresenterListener {

    void getPhotos(String direction, String lastImageId, PhotosProviderResponse.ActionCallback<GetPhotosResponse> callback);

    void getPhoto(String photoId, PhotosProviderResponse.ActionCallback<PhotoItemResponse> callback);

    void deletePhoto(String photoId, PhotosProviderResponse.ActionCallback<String> callback);

}
