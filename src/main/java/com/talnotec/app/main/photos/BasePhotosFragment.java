/*
 * Base fragment for photo grids that acts as the view side of a photos presenter. Presenter
 * callbacks arrive through the view interface and are mapped onto the abstract hooks. Loading
 * signals go to setLoadingState, lists to addPhotos, errors to a dialog, and a restored network to
 * cleanPhotoLoad. A single photo either opens the viewer or, for free users and paid photos, the
 * subscription screen.
 */
package com.talnotec.app.main.photos;

import com.talnotec.app.R;
import com.talnotec.app.common.BaseFragment;
import com.talnotec.app.dialogs.ErrorDialog;
import com.talnotec.app.main.homefeed.data.GalleryImage;
import com.talnotec.app.main.navigation.NavigationRouter;
import com.talnotec.app.main.photos.fan.FanPhotosPresenter;
import com.talnotec.app.main.photos.fan.FanPhotosView;
import com.talnotec.app.utility.UserDetails;

import java.util.List;

public abstract class BasePhotosFragment extends BaseFragment implements FanPhotosView {

  private static final String TYPE_PHOTO = "photo";

  /**
   * Subclasses must assign this before handleAssetId runs, since that method calls it directly.
   */
  protected FanPhotosPresenter photosPresenter;

  protected abstract void loadPhotos(boolean resetPagination);

  protected abstract void addPhotos(List<GalleryImage> photos);

  protected abstract void cleanPhotoLoad();

  protected abstract boolean hasPhotosLoaded();

  /**
   * No-op by default; subclasses override it to show or hide their own progress UI.
   */
  protected void setLoadingState(boolean isLoading) {
  }

  protected void loadPhotos() {
    loadPhotos(false);
  }

  protected void showErrorDialog(String message) {
    ErrorDialog.newInstance(getActivity())
        .displayError(getResources().getString(R.string.something_went_wrong), message);
  }

  @Override public void onNoNetworkConnection() {
    setLoadingState(false);
  }

  @Override public void hideLoading() {
    setLoadingState(false);
  }

  @Override public void showLoading() {
    setLoadingState(true);
  }

  @Override public void onPhotosReceived(List<GalleryImage> photos) {
    addPhotos(photos);
  }

  @Override public void onPhotoReceived(GalleryImage photo) {
    // A free user asking for a photo that is not free goes to the subscription screen instead of
    // the viewer.
    if (UserDetails.getInstance().isFree() && !photo.isPhotoFree()) {
      NavigationRouter.Companion.goToSubscriptionActivity(getActivity());
    } else {
      // The id must parse as an integer, otherwise parseInt throws; for example id "41" gives
      // position "42".
      String position = String.valueOf(Integer.parseInt(photo.getImageId()) + 1);
      PhotoViewerActivity.openActivityForResult(getActivity(), photo.getImageId(), 0, position);
    }
  }

  @Override public void onPhotosError(String error) {
    showErrorDialog(error);
  }

  /**
   * Photos at the edge are appended in the same way as a normal page.
   */
  @Override public void onReachedEdge(List<GalleryImage> photos) {
    addPhotos(photos);
  }

  @Override public void onNetworkAlive() {
    cleanPhotoLoad();
  }

  /**
   * The asset id is forwarded to the presenter as a photo id; the reply comes back through
   * onPhotoReceived.
   */
  @Override public void handleAssetId(String assetId) {
    super.handleAssetId(assetId);
    photosPresenter.getPhoto(assetId);
  }
}
