/*
 * Shows an artist's photos in a RecyclerView; each row is an image with an optional premium label
 * and an action text whose meaning depends on one adapter-wide state. updateState rebinds every
 * row with the new state. In the deleting and posting states the action text sends delete or post
 * requests to the PhotoActionListener; in the other states, tapping the image reports its id and
 * position. Rows are removed one at a time by id, and getFirstImageIdToBeLoaded picks a starting
 * id using PhotoPagerAdapter's edge offset.
 */
package com.talnotec.app.main.photos.artist;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotec.app.R;
import com.talnotec.app.main.homefeed.data.GalleryImage;
import com.talnotec.app.main.photos.UniqueArrayList;
import com.talnotec.app.main.photos.adapters.PhotoPagerAdapter;
import com.talnotec.app.main.widget.ClickWatcher;
import com.talnotec.app.main.widget.ProgressTextView;
import com.talnotec.app.utility.CollectionUtils;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class ArtistPhotosAdapter extends RecyclerView.Adapter<ArtistPhotosAdapter.ArtistViewHolder> {

    /**
     * Row states; 2 has no constant, and NO_CONTENT and NO_NETWORK render the same as NORMAL.
     */
    static final int STATE_NORMAL = 0;
    static final int STATE_DELETING = 1;
    static final int STATE_POSTING = 3;
    static final int STATE_NO_NETWORK = 4;
    static final int STATE_NO_CONTENT = 5;

    /**
     * Source-retained, so lint limits updateState arguments to these constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_NORMAL, STATE_DELETING, STATE_POSTING, STATE_NO_NETWORK, STATE_NO_CONTENT})
    @interface ViewState {
    }

    private static final int NO_INDEX = -1;

    interface PhotoActionListener {
        void onImageClick(String imageId, int position);

        void onDeleteRequest(String imageId);

        void onPostRequest(String imageId, String fileUri, float ratio);
    }

    private final PhotoActionListener callback;

    private final List<GalleryImage> imagesList = new UniqueArrayList<>();
    private int state = STATE_NORMAL;

    ArtistPhotosAdapter(PhotoActionListener callback) {
        this.callback = callback;
    }

    @Override
    public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.layout_photos_adapter_artist, parent, false);
        return new ArtistViewHolder(view, callback);
    }

    @Override
    public void onBindViewHolder(ArtistViewHolder holder, int position) {
        GalleryImage image = imagesList.get(position);
        holder.bind(image, position, state);
    }

    @Override
    public int getItemCount() {
        return imagesList.size();
    }

    /**
     * Rebinds every row, because each row's click handlers read the state copied during bind.
     */
    void updateState(@ViewState int state) {
        this.state = state;
        notifyDataSetChanged();
    }

    public void addAll(List<GalleryImage> images) {
        imagesList.addAll(images);
        notifyDataSetChanged();
    }

    public void clear() {
        imagesList.clear();
        notifyDataSetChanged();
    }

    /**
     * Calls equals on the given id, so list items with a null id don't throw; an empty id gives
     * NO_INDEX.
     */
    private int findImageIndex(String imageId) {
        if (TextUtils.isEmpty(imageId)) return NO_INDEX;

        int size = imagesList.size();
        for (int i = 0; i < size; i++) {
            if (imageId.equals(imagesList.get(i).getImageId())) {
                return i;
            }
        }
        return NO_INDEX;
    }

    /**
     * Unknown ids are ignored; only the removed row is announced to the RecyclerView.
     */
    void removeImage(String id) {
        int index = findImageIndex(id);
        if (NO_INDEX == index) return;

        imagesList.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Returns the id of the image MAXIMUM_BORDER_ITEMS_OFFSET + 1 positions before the given one, or an empty string if there is none. <br/>
     */
    String getFirstImageIdToBeLoaded(int currentCount) {
        if (CollectionUtils.isEmpty(imagesList)) return "";

        if (currentCount <= PhotoPagerAdapter.MAXIMUM_BORDER_ITEMS_OFFSET) return "";

        // Example: currentCount 5 gives index 5 - 2 - 1 = 2.
        int position = currentCount > PhotoPagerAdapter.MAXIMUM_BORDER_ITEMS_OFFSET ? currentCount - PhotoPagerAdapter.MAXIMUM_BORDER_ITEMS_OFFSET - 1 : 0;

        return imagesList.get(position).getImageId();
    }

    static class ArtistViewHolder extends RecyclerView.ViewHolder {

        private final PhotoActionListener actionListener;
        @BindView(R.id.image_action_text)
        TextView imageActionText;
        @BindView(R.id.progress_circle)
        ProgressTextView progressTextView;
        @BindView(R.id.image_view)
        SimpleDraweeView imageView;
        @BindView(R.id.premium_label_text_view)
        TextView premiumLabel;
        /**
         * Copy of the adapter state from bind; ActionHandler reads it when clicked, not when
         * created.
         */
        private int state;

        private ArtistViewHolder(View itemView, PhotoActionListener callback) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.actionListener = callback;
        }

        void bind(GalleryImage image, int index, int state) {
            this.state = state;
            //noinspection ConstantConditions
            imageView.setAspectRatio(image.getTrueRatio());
            imageView.setImageURI(Utils.appendWidthToImageUrl(image.getUrl()));
            // The premium label marks non-free photos, and is shown only to artists or managers.
            boolean premiumContentLabelVisible = !image.isPhotoFree() && UserDetails.getInstance().isArtistOrManager();
            premiumLabel.setVisibility(premiumContentLabelVisible ? View.VISIBLE : View.GONE);

            showViewByState(image, state, index);
        }

        private void showViewByState(GalleryImage image, int state, int index) {
            // A state with no case here leaves visibility and listeners as the previous binding
            // set them.
            switch (state) {
                case STATE_NO_CONTENT:
                case STATE_NO_NETWORK:
                case STATE_NORMAL:
                    displayNormalState(image.getImageId(), index);
                    break;
                case STATE_DELETING:
                    displayDeleteState(image.getImageId());
                    break;
                case STATE_POSTING:
                    displayPostState(image);
                    break;
            }
        }

        private void displayNormalState(String imageId, int position) {
            imageView.setVisibility(View.VISIBLE);
            imageActionText.setVisibility(View.GONE);
            // The id and adapter position are captured now and reported when the image is clicked.
            imageView.setOnClickListener(new ImageClickHandler(imageId, position));
        }

        private void displayDeleteState(String imageId) {
            imageView.setVisibility(View.VISIBLE);
            imageActionText.setVisibility(View.VISIBLE);
            imageActionText.setText(R.string.delete_picture);
            imageActionText.setOnClickListener(new ActionHandler(imageId));
        }

        private void displayPostState(GalleryImage image) {
            imageView.setVisibility(View.VISIBLE);
            imageActionText.setVisibility(View.VISIBLE);
            imageActionText.setText(R.string.post_picture);
            //noinspection ConstantConditions
            imageActionText.setOnClickListener(new ActionHandler(image.getImageId(), image.getUrl(), image.getRatio()));
        }

        private class ImageClickHandler extends ClickWatcher {

            private final String imageId;
            private final int position;

            private ImageClickHandler(String imageId, int position) {
                this.imageId = imageId;
                this.position = position;
            }

            @Override
            public void onWatchedClick(View view) {
                // Without a listener, image taps do nothing.
                if (actionListener != null) {
                    actionListener.onImageClick(imageId, position);
                }
            }
        }

        private class ActionHandler extends ClickWatcher {

            private final String imageId;
            private String imageUrl;
            private float ratio;

            /**
             * Used for deleting; imageUrl stays null and ratio stays 0.
             */
            private ActionHandler(String imageId) {
                this.imageId = imageId;
            }

            private ActionHandler(String imageId, String imageUrl, float ratio) {
                this(imageId);
                this.imageUrl = imageUrl;
                this.ratio = ratio;
            }

            @Override
            public void onWatchedClick(View view) {
                // Dispatches on the holder's state at click time; in any other state the click
                // does nothing.
                switch (state) {
                    case STATE_DELETING:
                        actionListener.onDeleteRequest(imageId);
                        break;
                    case STATE_POSTING:
                        actionListener.onPostRequest(imageId, imageUrl, ratio);
                }
            }
        }
    }
}
