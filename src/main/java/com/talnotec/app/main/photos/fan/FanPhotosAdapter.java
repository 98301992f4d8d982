/*
 * Supplies gallery images to a RecyclerView grid, one cell per image, and turns taps into
 * PhotoActionCallback calls. The adapter owns the image list, and addAll and clear change it and
 * redraw every row. At bind time each FanViewHolder either shows its image or covers it with a
 * premium overlay. It then attaches a click handler that forwards the image id to the callback,
 * plus the position for shown images. getFirstImageIdToBeLoaded maps a tapped position to an
 * earlier image id for the viewer.
 */
package com.talnotec.app.main.photos.fan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotec.app.R;
import com.talnotec.app.main.homefeed.data.GalleryImage;
import com.talnotec.app.main.widget.ClickWatcher;
import com.talnotec.app.utility.CollectionUtils;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class FanPhotosAdapter extends RecyclerView.Adapter<FanPhotosAdapter.FanViewHolder> {

    private final PhotoActionCallback callback;
    /**
     * Indices here match adapter positions, which onBindViewHolder and getFirstImageIdToBeLoaded
     * both rely on.
     */
    private final List<GalleryImage> imageList = new ArrayList<>();

    FanPhotosAdapter(PhotoActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public FanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.layout_photos_adapter_fan, parent, false);
        return new FanViewHolder(view, callback);
    }

    @Override
    public void onBindViewHolder(FanViewHolder holder, int position) {
        holder.bind(imageList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    public void addAll(List<GalleryImage> items) {
        imageList.addAll(items);
        // Every row is redrawn, since no inserted range is reported for the appended items.
        notifyDataSetChanged();
    }

    public void clear() {
        imageList.clear();
        notifyDataSetChanged();
    }

    String getFirstImageIdToBeLoaded(int position) {

        // Returns an empty id for an empty list or for positions 0 to 2, and otherwise the id of
        // the image three places before the tapped one.
        if (CollectionUtils.isEmpty(imageList))
            return "";

        if (position <= 2)
            return "";

        if (position > 2)
            position -= 2;

        position--;

        return imageList.get(position).getImageId();
    }

    interface PhotoActionCallback {
        void onPremiumImageClick(String imageId);
        void onImageClick(String imageId, int position);
    }

    static class FanViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.content_layout)
        View content;

        @BindView(R.id.image_view)
        SimpleDraweeView imageView;

        @BindView(R.id.premium_content)
        View premiumContent;

        @BindView(R.id.premium_content_label)
        TextView premiumTextLabel;

        private final PhotoActionCallback callback;

        FanViewHolder(View itemView, PhotoActionCallback callback) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            this.callback = callback;
        }

        private void bind(GalleryImage image, int position) {

            // A photo is shown when it is free or the current user is subscribed, and otherwise
            // the premium overlay takes its place.
            if (image.isPhotoFree() || UserDetails.getInstance().isSubscribed()) {
                premiumContent.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);

                imageView.setImageURI(Utils.appendWidthToImageUrl(image.getUrl()));
                imageView.setOnClickListener(new ImageClickHandler(image.getImageId(), position));
            }
            else {
                // INVISIBLE rather than GONE keeps the image's space in the layout, so a locked
                // cell keeps the size of an open one.
                imageView.setVisibility(View.INVISIBLE);
                premiumContent.setVisibility(View.VISIBLE);
                premiumContent.setOnClickListener(new PremiumClickHandler(image.getImageId()));
            }

            // This runs in both branches, so each cell takes the photo's ratio in the grid whether
            // it is locked or not.
            imageView.setAspectRatio(image.getTrueRatio());

            premiumTextLabel.setText(itemView.getContext().getString(R.string.fa_icon_locked_lock)
                    + " " + itemView.getContext().getString(R.string.premium_content));
        }

        private class PremiumClickHandler implements View.OnClickListener {

            private final String imageId;

            PremiumClickHandler(String imageId) {
                this.imageId = imageId;
            }

            @Override
            public void onClick(View v) {
                // The callback may be null, and then the tap does nothing.
                if (callback != null) {
                    callback.onPremiumImageClick(imageId);
                }
            }
        }

        private class ImageClickHandler extends ClickWatcher {

            private final String imageId;
            private final int position;

            ImageClickHandler(String imageId, int position) {
                this.imageId = imageId;
                this.position = position;
            }

            @Override
            public void onWatchedClick(View view) {
                if (callback != null) {
                    callback.onImageClick(imageId, position);
                }
            }
        }
    }
}
