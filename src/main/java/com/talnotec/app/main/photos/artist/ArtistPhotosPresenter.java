/*
 * Adds photo deletion to the fan photos presenter contract.
 */
package com.talnotec.app.main.photos.artist;

import com.talnotec.app.main.photos.fan.FanPhotosPresenter;

public interface ArtistPhotosPresenter extends FanPhotosPresenter {

	void deletePhoto(String photoId);
}
