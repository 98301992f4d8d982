/*
 * Holds the state of one gallery image: its id, URL, aspect ratio, download progress and error,
 * price rate, owner, bitmap, and the path and size of a newly added photo. Callers fill the fields
 * through setters. Derived getters turn byte counts into whole megabytes, build width-limited
 * URLs, invert the ratio and treat a rate of "0" as free. Equality and hashing use only the image
 * id, so instances with the same id match in sets and maps whatever their other fields hold.
 */
package com.talnotec.app.main.homefeed.data;

import android.graphics.Bitmap;

import com.talnotec.app.data.models.response.homefeed.User;

public class GalleryImage {
    /**
     * 1,048,576 bytes, the divisor used by toMb.
     */
    private final long MEGABYTE = 1024L * 1024L;
    private String imageId;
    private String url;
    /**
     * Returned as stored by getRatio; getTrueRatio gives its reciprocal.
     */
    private float ratio;
    private boolean isLoading;

    private int progress;
    private int totalSize;
    private boolean hasError;
    private String error;
    private boolean hasBeenDisplayed;
    private String rate;
    private boolean isNewPhoto;
    private String newPhotoPath;
    private User owner;
    private Bitmap bitmap;

    private int newPhotoWidth;
    private int newPhotoHeight;

    public User getOwner() {
        return owner;
    }
    public void setOwner(User owner) {
        this.owner = owner;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Leaves imageId null; two such images compare equal until an id is set.
     */
    public GalleryImage(){
        isLoading = false;
        progress = 0;
        totalSize = 0;
        hasError = false;
        error = "";
        isNewPhoto = false;
    }

    public GalleryImage(String imageId) {
        this.imageId = imageId;
        isLoading = false;
        progress = 0;
        totalSize = 0;
        hasError = false;
        error = "";
        hasBeenDisplayed = false;
        isNewPhoto = false;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Integer division truncates, so a progress of 1,572,864 bytes (1.5 MB) reports 1 and anything
     * under 1,048,576 reports 0.
     */
    public int getProgressToMb() {
        return (int) toMb(progress);
    }

    public int getTotalToMb() {
        return (int) toMb(totalSize);
    }

    /**
     * The int counts widen to long before the division.
     */
    private long toMb(long bytes) {
        return bytes / MEGABYTE;
    }

    public boolean isHasError() {
        return hasError;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public boolean isHasBeenDisplayed() {
        return hasBeenDisplayed;
    }

    public void setHasBeenDisplayed(boolean hasBeenDisplayed) {
        this.hasBeenDisplayed = hasBeenDisplayed;
    }

    public String getUrl(int width) {
        // Clamps the requested width to 300–1920: 100 becomes 300, 2500 becomes 1920 and 800 is
        // kept. It is added with "&", so it extends an existing query string.
        if (width < 300) {
            width = 300;
        } else if (width > 1920) {
            width = 1920;
        }
        return url + "&w=" + width;
    }

    public float getTrueRatio() {
        // 1 is promoted to float, so a ratio of 0.5 gives 2.0 and a ratio of 0 gives Infinity
        // rather than throwing.
        return 1 / ratio;
    }

    public String getNewPhotoPath() {
        return newPhotoPath;
    }

    public void setNewPhotoPath(String newPhotoPath) {
        this.newPhotoPath = newPhotoPath;
    }

    public int getNewPhotoWidth() {
        return newPhotoWidth;
    }

    public void setNewPhotoWidth(int newPhotoWidth) {
        this.newPhotoWidth = newPhotoWidth;
    }

    public int getNewPhotoHeight() {
        return newPhotoHeight;
    }

    public void setNewPhotoHeight(int newPhotoHeight) {
        this.newPhotoHeight = newPhotoHeight;
    }

    public boolean isNewPhoto() {
        return isNewPhoto;
    }

    public void setNewPhoto(boolean newPhoto) {
        isNewPhoto = newPhoto;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public boolean isPhotoFree() {
        // Only the exact string "0" counts as free; a null rate or "0.00" does not.
        return "0".equals(rate);
    }

    @Override
    public boolean equals(Object object) {

        // Also rejects null, since instanceof is false for null.
        if (!(object instanceof GalleryImage)) {
            return false;
        }

        String otherId = ((GalleryImage) object).getImageId();
        // Null-safe comparison in which two null ids count as equal.
        return imageId == null ? otherId == null : imageId.equals(otherId);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids, including both null, give equal hash codes.
        return imageId == null ? 0 : imageId.hashCode();
    }

}
