/*
 * Adds callbacks for delete results and general errors to the fan photos view.
 */
package com.talnotec.app.main.photos.artist;

import com.talnotec.app.main.photos.fan.FanPhotosView;

public interface ArtistPhotosView extends FanPhotosView {

	void onPhotoDeleted(String photoId);

	void onError(String message);

	void onPhotoDeleteError(String message);
}
