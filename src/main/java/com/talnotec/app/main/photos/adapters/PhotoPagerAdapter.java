/*
 * Supplies ViewPager pages for a growing window of gallery photos, tracking the selected photo by
 * id and its pager position separately, because photos can be added at either end of the list
 * while pager positions keep counting. Pages are resolved relative to the selection:
 * instantiateItem maps a pager position to the selected index or a neighbour, getCount sizes the
 * pager from the selection to the list's end, and changeCurrentImageId moves both trackers one
 * step. Each page is tagged with its image id so getItemPosition can drop pages whose photo has
 * left the list. The load flags and edge checks feed the page listener that requests more photos.
 */
package com.talnotec.app.main.photos.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotec.app.R;
import com.talnotec.app.main.homefeed.data.GalleryImage;
import com.talnotec.app.main.photos.PhotoViewerActivity;
import com.talnotec.app.main.widget.mediaContentViewer.AutoResizingList;
import com.talnotec.app.main.widget.mediaContentViewer.ZoomableImage;
import com.talnotec.app.utility.CollectionUtils;
import com.talnotec.app.utility.UserDetails;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    /**
     * Distance in photos from a list edge at which a new request is allowed, and the pager
     * position up to which getCount equals the list size.
     */
    public static final int MAXIMUM_BORDER_ITEMS_OFFSET = 2;

    public interface AdapterComponentsActionCallback {
        void premiumButtonClicked();
    }

    /**
     * Forwards premium button taps to the callback; with a null callback the tap does nothing.
     */
    private class GoPremiumOnClickListener implements View.OnClickListener {
        @Override public void onClick(View v) {
            if (callback != null) {
                callback.premiumButtonClicked();
            }
        }
    }

    private final AutoResizingList<GalleryImage> photos;
    private final PhotoViewerActivity.OnImageScaleListener imageScaleListener;
    private final AdapterComponentsActionCallback callback;

    /**
     * Selected photo's id; its list index is searched for again on each use, because inserting at
     * the beginning shifts indexes.
     */
    private String currentImageId;
    /**
     * Pager position of the selected page, not a list index; it changes by exactly one per
     * changeCurrentImageId call.
     */
    private int currentAdapterPosition;
    private int screenWidth;

    /**
     * Set from outside when a request returns no more photos, and cleared when the list reports
     * items removed from the matching end.
     */
    private boolean hasLoadedAllNextPhotos;
    private boolean hasLoadedAllPreviousPhotos;

    public PhotoPagerAdapter(int currentAdapterPosition, String currentImageId, int screenWidth, AdapterComponentsActionCallback callback, PhotoViewerActivity.OnImageScaleListener imageScaleListener) {
        this.currentAdapterPosition = currentAdapterPosition;
        this.callback = callback;
        this.imageScaleListener = imageScaleListener;
        this.currentImageId = currentImageId;
        this.screenWidth = screenWidth;
        this.photos = new AutoResizingList<>();
        loadDefaultValues();
    }

    private void loadDefaultValues() {
        hasLoadedAllNextPhotos = false;
        hasLoadedAllPreviousPhotos = false;
    }

    /**
     * Moves the selection one step and needs a non-empty list, since any index outside it falls
     * back to 0. Example: selected index 4 moving forward gives index 5 and position + 1; an
     * unknown id (-1) moving backward gives -2, which becomes 0.
     */
    public void changeCurrentImageId(boolean isForward) {
        final int currentImageIdPosition = getSelectedImageIdPosition();
        int newIdIndex = isForward ? 1 + currentImageIdPosition : currentImageIdPosition - 1;

        if (isForward) {
            currentAdapterPosition++;
        } else {
            currentAdapterPosition--;
        }

        // Fix if the position of imageId not found within the images.
        if (newIdIndex < 0 || newIdIndex >= photos.size()) {
            newIdIndex = 0;
        }

        setCurrentImageId(photos.get(newIdIndex).getImageId());
        // Rebuilds the pages so getCount and getItemPosition see the new selection.
        notifyDataSetChanged();
    }

    private void setCurrentImageId(String currentImageId) {
        this.currentImageId = currentImageId;
    }

    /**
     * Example: with the pager position above 2 and the selection at index 5, the id at index 2 is
     * returned. A selection at index 2 or less, or one not found, returns defId, and a pager
     * position of 2 or less returns an empty string.
     */
    public String getFirstImageIdToBeLoaded(String defId) {
        if (CollectionUtils.isEmpty(photos)) return "";
        if (currentAdapterPosition <= MAXIMUM_BORDER_ITEMS_OFFSET) return "";
        if (currentAdapterPosition > MAXIMUM_BORDER_ITEMS_OFFSET) {
            int position = getSelectedImageIdPosition();

            if (position == -1 || position > (photos.size() - 1) || position <= MAXIMUM_BORDER_ITEMS_OFFSET) return defId;

            int prevPosition = position - MAXIMUM_BORDER_ITEMS_OFFSET - 1;
            return photos.get(prevPosition).getImageId();
        }
        return "";
    }

    public String getCurrentImageId() {
        return currentImageId;
    }

    private int getSelectedImageIdPosition() {
        return getImagePositionById(currentImageId);
    }

    /**
     * Linear search by id; a null, empty or absent id gives -1.
     */
    public int getImagePositionById(final String imageId) {
        if (TextUtils.isEmpty(imageId)) return -1;
        int size = photos.size();

        for (int i = 0; i < size; i++) {
            if (photos.get(i).getImageId().equals(imageId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * appendEnd is unboxed, so it must not be null.
     */
    public void refreshList(List<GalleryImage> photos, Boolean appendEnd) {
        if (appendEnd) {
            addImagesToEndOfList(photos);
        } else {
            addImagesToBeginningOfList(photos);
        }

        notifyDataSetChanged();
    }

    private void addImagesToEndOfList(List<GalleryImage> photos) {
        this.photos.addAllToList(getSelectedImageIdPosition(), photos);

        // When the list reports an item removed from its beginning, the all-next-loaded flag is
        // cleared so those photos can be requested again, and the list's marker is reset.
        if (this.photos.isItemRemovedFromBeginning()) {
            hasLoadedAllNextPhotos = false;
            this.photos.setItemRemovedFromBeginning(false);
        }
    }

    private void addImagesToBeginningOfList(List<GalleryImage> photos) {
        this.photos.addAllToListAtIndex(getSelectedImageIdPosition(), 0, photos);

        // Same as the end case, but an item removed from the end clears the all-previous-loaded
        // flag.
        if (this.photos.isItemRemovedFromEnd()) {
            hasLoadedAllPreviousPhotos = false;
            this.photos.setItemRemovedFromEnd(false);
        }
    }

    @Override
    public int getCount() {
        int listSize = photos.size();
        if (listSize == 0) return 0;
        final int lastIndex = photos.isEmpty() ? 0 : photos.size() - 1;

        // Loaded first 3 items.
        if (currentAdapterPosition <= MAXIMUM_BORDER_ITEMS_OFFSET) return listSize;

        // Check if the next request is available
        if (currentAdapterPosition > MAXIMUM_BORDER_ITEMS_OFFSET) {
            int currentItemPosition = getSelectedImageIdPosition();

            // Picture is selected from last page,
            // Return "currentAdapterPosition" + 1, to swipe from the last picture in list to the page that should be requested.
            if (currentItemPosition == lastIndex) {
                return 1 + currentAdapterPosition;
            }

            // Picture is selected from before last page,
            // Return "currentAdapterPosition" + 2, to swipe from the before last picture in list to the page that should be requested.
            else if (currentItemPosition == lastIndex - 1) {
                return 2 + currentAdapterPosition;
            }

            int startX, currentId = currentItemPosition;
            // An unknown selection counts from index 0, so the count becomes the position plus the
            // whole list.
            if (currentId == -1) currentId = 0;
            // Example: 10 photos, position 5, selected index 3 gives 5 + (10 - 3) = 12, so
            // positions 5 to 11 stand for indexes 3 to 9. The two branches above give the same
            // values as this formula.
            startX = listSize - currentId;

            return currentAdapterPosition + startX;
        }
        return 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // The tag is the image id set in instantiateItem. POSITION_NONE for an id no longer in the
        // list makes the pager destroy that page after notifyDataSetChanged, while pages whose id
        // is still present stay where they are.
        View v = (View) object;
        String currentId = (String) v.getTag();
        int currentIndex = getImagePositionById(currentId);
        return (currentIndex == -1) ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflate View
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.photo_viewer_item, container, false);
        ZoomableImage imageView = v.findViewById(R.id.media_viewer_image);
        FrameLayout premiumContentOverlay = v.findViewById(R.id.user_go_premium_layout);

        // The pager position is resolved relative to the selection, not used directly as a list
        // index.
        int index = getImageIndexToBeLoaded(position);
        GalleryImage image = photos.get(index);

        // The full image is shown for free photos and to artists, managers or subscribers; anyone
        // else gets the premium overlay in its place.
        if (image.isPhotoFree() || UserDetails.getInstance().isArtistOrManager() || UserDetails.getInstance().isSubscribed()) {
            imageView.setVisibility(View.VISIBLE);
            premiumContentOverlay.setVisibility(View.GONE);

            displayImage(imageView, image);

            // Set ScaleListener
            imageView.setOnImageScaleListener(imageScaleListener);
        } else {
            imageView.setVisibility(View.GONE);
            premiumContentOverlay.setVisibility(View.VISIBLE);

            setupPremiumContentOverlay(premiumContentOverlay);
        }

        // getItemPosition reads this tag back.
        v.setTag(image.getImageId());
        container.addView(v);
        return v;
    }

    private void displayImage(SimpleDraweeView imageView, GalleryImage image) {
        // The view takes the photo's ratio, the URL is chosen for the screen width, and a failed
        // load can be retried by tapping.
        imageView.setAspectRatio(image.getTrueRatio());

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setTapToRetryEnabled(true)
                .setUri(image.getUrl(screenWidth))
                .build();

        imageView.setController(controller);
    }

    private void setupPremiumContentOverlay(FrameLayout premiumContentOverlay) {
        Button button = premiumContentOverlay.findViewById(R.id.go_premium_button);
        button.setOnClickListener(new GoPremiumOnClickListener());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its inflated view, so identity is the match.
        return view == object;
    }

    /**
     * Return the index of image that should be loaded into the view.
     *
     * @param neededIndex - the needed index of the view
     * @return - the real index of the photo into the "photos" list
     */
    private int getImageIndexToBeLoaded(int neededIndex) {
        int id = getSelectedImageIdPosition();

        if (id == -1) {
            return 0;
        }

        // Only the selected position and its direct neighbours map exactly: any position below the
        // current one gives the previous index, any position above gives the next, and
        // out-of-range results fall back to 0. Example: selection at index 4 and position 7;
        // position 6 gives 3, and both 8 and 9 give 5.
        if (currentAdapterPosition == neededIndex) {
            return id;

        } else {
            if (currentAdapterPosition > neededIndex) {
                id--;
            } else {
                id++;
            }

            if (id < 0 || id >= photos.size()) {
                id = 0;
            }

            return id;
        }
    }

    /**
     * Next requests are keyed by the first photo in the list and previous requests by the last;
     * any other direction, or an empty list, gives an empty string.
     */
    public String getLastImageIdForRequest(String direction) {
        if (CollectionUtils.isEmpty(photos)) {
            return "";
        }

        switch (direction) {
            case "next":
                return photos.get(0).getImageId();
            case "prev":
                int lastIndex = photos.size() - 1;
                return photos.get(lastIndex).getImageId();
        }
        return "";
    }

    public int getCurrentAdapterPosition() {
        return currentAdapterPosition;
    }

    /**
     * Check if the next photos request available.<br/>
     */
    public boolean shouldRequestNextPhotos() {
        // It is necessary to be smaller or equal than 2
        int result = getSelectedImageIdPosition();

        // True for selected indexes 0, 1 and 2, and also for an unknown selection (-1).
        if (result <= MAXIMUM_BORDER_ITEMS_OFFSET) {
            return true;
        }
        return false;
    }

    /**
     * The prev photo request is available when the currently selected image has MAXIMUM_BORDER_ITEMS_OFFSET or fewer photos after it. <br/>
     */
    public boolean shouldRequestPreviousPhotos() {
        if (CollectionUtils.isEmpty(photos)) return false;

        // It is necessary to be smaller or equal than 2
        int position = getImagePositionById(this.currentImageId);

        // Counts the photos after the selection. Example: 10 photos with the selection at 7 gives
        // 10 - 1 - 7 = 2, so the result is true; an unknown selection yields the list size.
        int result = photos.size() - 1 - position;

        if (result <= MAXIMUM_BORDER_ITEMS_OFFSET) {
            return true;
        }
        return false;
    }

    /**
     * Read by the page listener to stop requests in this direction.
     */
    public boolean hasLoadedAllNextPhotos() {
        return hasLoadedAllNextPhotos;
    }

    public void setHasLoadedAllNextPhotos(boolean hasLoadedAllNextPhotos) {
        this.hasLoadedAllNextPhotos = hasLoadedAllNextPhotos;
    }

    public boolean hasLoadedAllPreviousPhotos() {
        return hasLoadedAllPreviousPhotos;
    }

    public void setHasLoadedAllPreviousPhotos(boolean hasLoadedAllPreviousPhotos) {
        this.hasLoadedAllPreviousPhotos = hasLoadedAllPreviousPhotos;
    }
}
