/*
 * Shared presenter logic for paginated photo lists. getPhotos shows loading and asks the provider
 * for the page after the stored cursor. PhotosResultHandler converts the response and advances the
 * cursor to the last photo's id. It then tells the view whether the list is empty, reached its
 * edge, or has more. getPhoto fetches one photo through a separate handler. Subclasses supply
 * provider and photoView.
 */
package com.talnotec.app.main.photos;

import com.talnotec.app.data.models.response.homefeed.PhotoItemResponse;
import com.talnotec.app.data.models.response.photos.GetPhotosResponse;
import com.talnotec.app.main.homefeed.data.GalleryImage;
import com.talnotec.app.main.photos.fan.FanPhotosPresenter;
import com.talnotec.app.main.photos.fan.FanPhotosView;
import com.talnotec.app.utility.CollectionUtils;
import com.talnotec.app.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePhotosPresenter<V extends FanPhotosView>
    implements FanPhotosPresenter {

  /**
   * Both are assigned by subclasses; every method here dereferences them without a null check.
   */
  protected PhotosProvider provider;
  protected V photoView;

  /**
   * Pagination cursor holding the id of the last photo delivered; an empty value marks the first
   * page for the result handler.
   */
  private String lastLoadedPhotoId;

  protected void resetPagination() {
    lastLoadedPhotoId = "";
  }

  @Override public void unSubscribe() {
    provider.unSubscribe();
  }

  @Override public void onNoNetworkConnection() {
    photoView.hideLoading();
    photoView.onNoNetworkConnection();
  }

  /**
   * The handler advances the cursor on success, so repeated calls walk forward page by page.
   */
  @Override public void getPhotos(String artistId) {
    photoView.showLoading();
    provider.getPhotos(lastLoadedPhotoId, artistId, new PhotosResultHandler());
  }

  /**
   * Replaces the cursor before loading, which lets a caller resume from a known photo.
   */
  @Override public void getPhotos(String artistId, String lastLoadedPhotoId) {
    this.lastLoadedPhotoId = lastLoadedPhotoId;
    getPhotos(artistId);
  }

  @Override public void getPhotos(String artistId, boolean resetPagination) {
    if (resetPagination) {
      resetPagination();
    }

    getPhotos(artistId);
  }

  /**
   * No showLoading here, but both failure paths still call hideLoading.
   */
  @Override public void getPhoto(String photoId) {
    provider.getPhoto(photoId, new PhotoResultHandler());
  }

  /**
   * Converts a single photo reply; a null reply is passed to the view as null.
   */
  private class PhotoResultHandler implements PhotosProviderResponse.ActionCallback<PhotoItemResponse> {

    @Override public void onResult(PhotoItemResponse photoItemResponse) {
      photoView.onPhotoReceived(convertPhotoItemToGalleryImage(photoItemResponse));
    }

    @Override public void onError(Throwable error) {
      photoView.hideLoading();

      if (Utils.isUnauthorizedRequest(error)) {
        photoView.onAuthenticationError(error.getMessage());
      } else {
        photoView.onPhotosError(Utils.errorMessage(error));
      }
    }

    @Override public void onNoNetwork() {
      photoView.hideLoading();
      photoView.onNoNetworkConnection();
    }

    private GalleryImage convertPhotoItemToGalleryImage(PhotoItemResponse photoItemResponse) {
      if (photoItemResponse == null) {
        return null;
      }

      GalleryImage galleryImage = new GalleryImage();
      galleryImage.setImageId(photoItemResponse.getId());
      galleryImage.setOwner(photoItemResponse.getOwner());
      galleryImage.setUrl(photoItemResponse.getUrl());
      galleryImage.setRatio(photoItemResponse.getRatio());
      galleryImage.setRate(photoItemResponse.getRate());

      return galleryImage;
    }
  }

  private class PhotosResultHandler implements PhotosProviderResponse.ActionCallback<GetPhotosResponse> {

    /**
     * Loading is hidden first, so it ends even when the response is null and the method returns
     * early.
     */
    @Override public void onResult(GetPhotosResponse getPhotosResponse) {
      photoView.hideLoading();

      if (getPhotosResponse == null) {
        return;
      }

      List<GalleryImage> galleryImages = convertPhotoResponse(getPhotosResponse);
      boolean isEdge = getPhotosResponse.isEdge();
      // Example: the cursor is empty, the data is empty and the response is the edge, so the view
      // gets onNoPhotosAvailable. When the cursor is not empty and the data is empty, nothing is
      // delivered and the cursor stays.
      if (lastLoadedPhotoId.isEmpty() && CollectionUtils.isEmpty(galleryImages) && isEdge) {
        photoView.onNoPhotosAvailable();
      } else if (CollectionUtils.isEmpty(galleryImages)) {
        return;
      } else {
        // Example: ids 5, 6 and 7 arrive with the cursor at "" and isEdge false. The cursor
        // becomes "7" and the view gets onPhotosReceived; the next getPhotos then asks for photos
        // after "7".
        lastLoadedPhotoId = galleryImages.get(galleryImages.size() - 1).getImageId();
        if (!lastLoadedPhotoId.isEmpty() && isEdge) {
          photoView.onReachedEdge(galleryImages);
        } else {
          photoView.onPhotosReceived(galleryImages);
        }
      }
    }

    /**
     * Unauthorized failures pass the raw exception message to onAuthenticationError; other
     * failures get a message from Utils.errorMessage.
     */
    @Override public void onError(Throwable error) {
      photoView.hideLoading();

      if (Utils.isUnauthorizedRequest(error)) {
        photoView.onAuthenticationError(error.getMessage());
      } else {
        photoView.onPhotosError(Utils.errorMessage(error));
      }
    }

    @Override public void onNoNetwork() {
      photoView.hideLoading();
      photoView.onNoNetworkConnection();
    }

    /**
     * Returns null, not an empty list, when the data is missing or empty.
     */
    private List<GalleryImage> convertPhotoResponse(GetPhotosResponse getPhotosResponse) {
      if (getPhotosResponse.getData() == null || getPhotosResponse.getData().isEmpty()) {
        return null;
      }

      List<GalleryImage> galleryImages = new ArrayList<>();
      List<PhotoItemResponse> photos = getPhotosResponse.getData();

      // Null entries are skipped, so if every entry is null the result is an empty list.
      for (PhotoItemResponse photoItemResponse : photos) {
        GalleryImage galleryImage = convertPhotoItemToGalleryImage(photoItemResponse);
        if (galleryImage != null) {
          galleryImages.add(galleryImage);
        }
      }
      return galleryImages;
    }

    /**
     * Copies id, owner, url, ratio and rate field by field into a new GalleryImage.
     */
    private GalleryImage convertPhotoItemToGalleryImage(PhotoItemResponse photoItemResponse) {
      if (photoItemResponse == null) {
        return null;
      }

      GalleryImage galleryImage = new GalleryImage();
      galleryImage.setImageId(photoItemResponse.getId());
      galleryImage.setOwner(photoItemResponse.getOwner());
      galleryImage.setUrl(photoItemResponse.getUrl());
      galleryImage.setRatio(photoItemResponse.getRatio());
      galleryImage.setRate(photoItemResponse.getRate());

      return galleryImage;
    }
  }
}
