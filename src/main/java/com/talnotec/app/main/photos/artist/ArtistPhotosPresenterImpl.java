/*
 * Artist presenter that adds deletion to the base paging presenter and sends each delete outcome
 * to the view. The constructor sets the view and provider and resets paging. Every delete callback
 * hides loading before reporting, so the spinner stops whatever the result.
 */
package com.talnotec.app.main.photos.artist;

import com.talnotec.app.main.photos.BasePhotosPresenter;
import com.talnotec.app.main.photos.PhotosProviderImpl;
import com.talnotec.app.main.photos.PhotosProviderResponse;
import com.talnotec.app.utility.Utils;

public class ArtistPhotosPresenterImpl extends BasePhotosPresenter<ArtistPhotosView> implements ArtistPhotosPresenter {

	ArtistPhotosPresenterImpl(ArtistPhotosView view) {
		photoView = view;
		provider = new PhotosProviderImpl();
		resetPagination();
	}

	@Override public void deletePhoto(String photoId) {
		// The result arrives asynchronously through a new DeletePhotoHandler.
		provider.deletePhoto(photoId, new DeletePhotoHandler());
	}

	@Override public void unSubscribe() {
		// Delegates to the provider, which holds the outstanding requests.
		provider.unSubscribe();
	}

	private class DeletePhotoHandler implements PhotosProviderResponse.ActionCallback<String> {
		@Override public void onResult(String photoId) {
			photoView.hideLoading();
			photoView.onPhotoDeleted(photoId);
		}

		@Override public void onError(Throwable throwable) {
			photoView.hideLoading();
			// The throwable is turned into a message string before it reaches the view.
			photoView.onPhotoDeleteError(Utils.errorMessage(throwable));
		}

		@Override public void onNoNetwork() {
			photoView.hideLoading();
			photoView.onNoNetworkConnection();
		}
	}
}
