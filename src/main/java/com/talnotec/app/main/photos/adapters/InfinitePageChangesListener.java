/*
 * Watches page selections of a ViewPager backed by PhotoPagerAdapter and asks the subclass to
 * fetch more photos when the selected photo nears an end of the loaded list. Each selection first
 * moves the adapter's current image, then runs the load checks against that new image. The
 * isLoading flag blocks further requests until the subclass calls setLoading(false) after its load
 * completes.
 */
package com.talnotec.app.main.photos.adapters;

import androidx.viewpager.widget.ViewPager;

public abstract class InfinitePageChangesListener implements ViewPager.OnPageChangeListener {

    private final PhotoPagerAdapter adapter;
    private boolean isLoading;

    public InfinitePageChangesListener(PhotoPagerAdapter adapter) {
        this.adapter = adapter;
        this.isLoading = false;
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    @Override public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageSelected(int position) {
        // The direction is judged against the position stored before the adapter moves, so this
        // comparison must come before changeCurrentImageId.
        boolean isForward = position > adapter.getCurrentAdapterPosition();
        adapter.changeCurrentImageId(isForward);

        // Forward moves pair with the previous-photos check and callback, backward moves with the
        // next-photos ones.
        if (isForward) {
            if (isPreviousPhotosRequestAvailable()) {
                onLoadPrevPhotos();
                isLoading = true;
                }
            } else {
            if (isNextPhotosRequestAvailable()) {
                onLoadNextPhotos();
                isLoading = true;
                }
            }
    }

    public abstract void onLoadPrevPhotos();
    public abstract void onLoadNextPhotos();

    private boolean isNextPhotosRequestAvailable() {
        return !isLoading && !adapter.hasLoadedAllNextPhotos() && adapter.shouldRequestNextPhotos();
    }

    private boolean isPreviousPhotosRequestAvailable() {
        return !isLoading && !adapter.hasLoadedAllPreviousPhotos() && adapter.shouldRequestPreviousPhotos();
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }
}
