/*
 * Fan photos presenter that only sets the photo provider and the view, then resets pagination, and
 * inherits all other behaviour from BasePhotosPresenter.
 */
package com.talnotec.app.main.photos.fan;

import com.talnotec.app.main.photos.BasePhotosPresenter;
import com.talnotec.app.main.photos.PhotosProviderImpl;

public class FanPhotosPresenterImpl extends BasePhotosPresenter<FanPhotosView> implements FanPhotosPresenter {

    public FanPhotosPresenterImpl(FanPhotosView photoView) {
        provider = new PhotosProviderImpl();

        this.photoView = photoView;
        resetPagination();
    }
}
