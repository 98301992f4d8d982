/*
 * Binds a list of VideoItem rows into a RecyclerView and decides for each row whether to show a
 * playable thumbnail or a premium overlay, based on whether the video is free and on the user's
 * role and subscription from UserDetails. onBindViewHolder runs a fixed chain of helpers that set
 * text colors, layout visibility, the public/private and free/premium controls and the click
 * handlers. Thumbnail and play-button taps go through startPlaybackActivity to a YouTube or Vimeo
 * player, while the other controls report to the ItemClickListener. The list passed in is kept by
 * reference and changed in place by addAll, removeItemFromRecyclerView and clearVideos, each of
 * which notifies the adapter.
 */
package com.talnotec.app.main.videos.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotec.app.R;
import com.talnotec.app.data.models.response.videos.VideoItem;
import com.talnotec.app.main.navigation.NavigationRouter;
import com.talnotec.app.main.videos.ItemClickListener;
import com.talnotec.app.main.videos.VideoInteractorDialog;
import com.talnotec.app.main.videos.viewholders.VideoItemViewHolder;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;

import java.util.List;

public class VideosRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = VideosRecyclerViewAdapter.class.getSimpleName();
    /**
     * Held by reference from the constructor, so any change made to it from outside must be
     * followed by a notify call on this adapter.
     */
    private final List<VideoItem> videoItemList;
    private final Context context;
    private final ItemClickListener mRecyclerViewClickListener;
    private final OnItemAction itemActionCallback;
    private LayoutInflater inflater;

    public VideosRecyclerViewAdapter(List<VideoItem> VideoItemList,
                                     Fragment fragment,
                                     ItemClickListener itemClickListener,
                                     OnItemAction itemActionCallback) {

        this.videoItemList = VideoItemList;
        // Colors, drawables and navigation all use the fragment's activity, so the fragment has to
        // be attached when the adapter is built, because getActivity returns null otherwise.
        this.context = fragment.getActivity();
        this.mRecyclerViewClickListener = itemClickListener;
        this.itemActionCallback = itemActionCallback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Created once from the first parent's context and then reused for every later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(R.layout.item_video_list, null);
        return new VideoItemViewHolder(view, mRecyclerViewClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only video rows are bound, and a holder of any other type is left as it is.
        if (holder instanceof VideoItemViewHolder) {
            final VideoItem videoItem = videoItemList.get(position);
            VideoItemViewHolder videoItemViewHolder = (VideoItemViewHolder) holder;
            TextView vidFreePreView = videoItemViewHolder.getPremiumContentView();
            TextView showHideButton = videoItemViewHolder.getShowHideButton();
            setViewTextColor(videoItemViewHolder, position);
            updateItemState(videoItemViewHolder, position);
            setShowHideButtonState(showHideButton, videoItemList.get(position));
            setFreeOrPremiumVideoState(vidFreePreView, videoItemList.get(position));
            setPremiumOnClickListener(videoItemViewHolder, position, videoItem);
            boolean videoIsFree = videoItem.videoIsFree();
            // The premium label shows only when the video is not free and the user is an artist or
            // manager, so a plain subscriber never sees it.
            videoItemViewHolder.getPremiumLabelText().setVisibility(!videoIsFree && UserDetails.getInstance().isArtistOrManager() ? View.VISIBLE : View.GONE);
        }
    }

    private void setViewTextColor(VideoItemViewHolder itemViewHolder, int position) {
        // thumbColor is the theme's primary color; whenever contentChangeDenied returns true for
        // the item's owner, all three controls fall back to dark gray instead.
        int grayDark = ContextCompat.getColor(context, R.color.grayDarkColor), thumbColor;
        thumbColor = Utils.themeAttributeToColor(R.attr.colorPrimary, context);
        VideoItem item = videoItemList.get(position);
        boolean isUserTheOwner = UserDetails.getInstance().contentChangeDenied(item.getOwner());
        itemViewHolder.getPremiumContentView().setTextColor(isUserTheOwner ? grayDark : thumbColor);
        itemViewHolder.getShowHideButton().setTextColor(isUserTheOwner ? grayDark : thumbColor);
        itemViewHolder.getDeleteButtonImageView().setTextColor(!isUserTheOwner ? thumbColor : grayDark);
    }

    private void updateItemState(VideoItemViewHolder viewHolder, int position) {
        VideoItem videoItem = videoItemList.get(position);
        String videoUrl = videoItem.getVideoUrl(), vidThumbUrl = videoItem.getThumb();
        SimpleDraweeView youTubeThumbnailView = viewHolder.getYouTubeThumbnailView();
        SimpleDraweeView blurredImage = viewHolder.getBlurredImage();
        ImageView playButtonImageView = viewHolder.getPlayButtonImageView();
        FrameLayout videoLayout = viewHolder.getVideoLayout();

        // The overlay is chosen only when all three checks fail: the video is not free, the user
        // is not an artist or manager, and the user is not subscribed. Both branches set the
        // visibility of both layouts, because a recycled holder keeps whatever state its previous
        // row left.
        if (!videoItem.videoIsFree() && !UserDetails.getInstance().isArtistOrManager() && !UserDetails.getInstance().isSubscribed()) {
            showPremiumVideoOverlay(viewHolder);
            attachSubscriptionsClickListener(viewHolder.getGoPremiumButton());
        } else {
            // Thumbnail, blur layer and click handlers are set up only in this branch, so an
            // overlaid row keeps no working playback handlers from this bind.
            viewHolder.getVideoLayout().setVisibility(View.VISIBLE);
            viewHolder.getPremiumVideoLayout().setVisibility(View.GONE);
            setVideoThumbnail(videoItem, youTubeThumbnailView);
            Utils.loadBlurImage(vidThumbUrl, videoItem.getRatio(), blurredImage);
            setPlayButtonOnClickListener(playButtonImageView, videoUrl, videoItem.getType());
            setVideoLayoutOnClickListener(videoLayout, videoUrl, videoItem.getType());
        }
    }

    private void showPremiumVideoOverlay(VideoItemViewHolder viewHolder) {
        viewHolder.getVideoLayout().setVisibility(View.GONE);
        viewHolder.getPremiumVideoLayout().setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return videoItemList.size();
    }

    public VideoItem getVideoItem(int position) {
        return videoItemList.get(position);
    }

    private void setVideoThumbnail(VideoItem videoItem, SimpleDraweeView youTubeThumbnailView) {
        // The thumbnail view is resized from the item's ratio before Fresco is given the new URI,
        // so the image loads into its final size.
        Uri imageUri = Uri.parse(videoItem.getThumb());
        FrameLayout.LayoutParams layoutParams = Utils.expectedThumbnailSize(videoItem.getRatio());
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(imageUri).build();
        youTubeThumbnailView.setLayoutParams(layoutParams);
        youTubeThumbnailView.setController(controller);
    }

    private void setShowHideButtonState(TextView showHideButton, VideoItem videoItem) {
        // The color starts as gray and changes to the theme primary only for public videos, so
        // private videos show gray text with the plain "show" icon.
        int stringRes, drawableRes, color = ContextCompat.getColor(context, R.color.grayColor);
        if (videoItem.isPublic()) {
            stringRes = R.string.text_public;
            drawableRes = R.drawable.show_blue;
            color = Utils.themeAttributeToColor(R.attr.colorPrimary, context);
        } else {
            stringRes = R.string.text_private;
            drawableRes = R.drawable.show;
        }
        // The tint below is applied to the same drawable object that was just placed above the
        // text.
        Drawable topDrawableRes = Utils.wrapDrawable(context, drawableRes);
        showHideButton.setCompoundDrawablesWithIntrinsicBounds(null, topDrawableRes, null, null);
        showHideButton.setText(stringRes);
        Utils.applyTintColor(topDrawableRes, color);
    }

    private void setFreeOrPremiumVideoState(TextView freeOrPremiumContent, VideoItem videoItem) {
        // This is the inverse of the public/private case: the primary color is the default and
        // free videos drop to gray with the plain "premium" icon.
        int stringRes, drawableRes, color = Utils.themeAttributeToColor(R.attr.colorPrimary, context);
        if (videoItem.videoIsFree()) {
            stringRes = R.string.free;
            drawableRes = R.drawable.premium;
            color = ContextCompat.getColor(context, R.color.grayColor);
        } else {
            stringRes = R.string.premium;
            drawableRes = R.drawable.premium_blue;
        }
        Drawable topDrawableRes = Utils.wrapDrawable(context, drawableRes);
        freeOrPremiumContent.setCompoundDrawablesWithIntrinsicBounds(null, topDrawableRes, null, null);
        freeOrPremiumContent.setText(stringRes);
        Utils.applyTintColor(topDrawableRes, color);
    }

    private void attachSubscriptionsClickListener(Button button) {
        // Role and subscription are checked again at tap time, because they may have changed since
        // the row was bound; a subscribed user or an artist or manager gets no navigation.
        button.setOnClickListener(v -> {
            if (UserDetails.getInstance().isSubscribed() || UserDetails.getInstance().isArtistOrManager()) {
                return;
            }
            NavigationRouter.Companion.goToSubscriptionActivity(context);
        });
    }

    private void setPlayButtonOnClickListener(ImageView playButtonImageView, final String videoUrl, final int type) {
        playButtonImageView.setOnClickListener(null);
        playButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The optional callback is told about playback before the player opens; a null
                // callback just skips that notice.
                if (itemActionCallback != null) {
                    itemActionCallback.onVideoPlay();
                }
                startPlaybackActivity(videoUrl, type);
            }
        });
    }

    private void setVideoLayoutOnClickListener(FrameLayout videoLayout, final String videoUrl, final int type) {
        videoLayout.setOnClickListener(null);
        // A tap on the layout opens the same player but, unlike the play button, does not notify
        // itemActionCallback.
        videoLayout.setOnClickListener(view -> startPlaybackActivity(videoUrl, type));
    }

    public void startPlaybackActivity(String videoUrl, int type) {
        // Only the YouTube and Vimeo types open a player; any other type value falls through and
        // does nothing.
        switch (type) {
            case VideoItem.TYPE_YOUTUBE:
                startYoutubeActivity(context, videoUrl);
                break;
            case VideoItem.TYPE_VIMEO:
                startVimeoActivity(context, videoUrl);
                break;
        }
    }

    private void startVimeoActivity(Context context, String videoUrl) {
        NavigationRouter.Companion.openVimeoActivity(context, videoUrl);
    }

    private void startYoutubeActivity(Context context, String videoUrl) {
        NavigationRouter.Companion.openYoutubePlayerActivity(context, videoUrl);
    }

    private void setPremiumOnClickListener(VideoItemViewHolder itemHolder, int position, VideoItem videoItem) {
        itemHolder.getPremiumVideoLayout().setOnClickListener(null);
        // A tap on the free/premium control opens a dialog showing the item's rate as text instead
        // of reporting the click directly.
        itemHolder.getPremiumContentView().setOnClickListener(view -> {
            VideoInteractorDialog dialog = new VideoInteractorDialog();
            // The dialog's action passes the click on with the premium control's own view id, so
            // the listener gets the same id a direct tap would give, together with the position
            // captured when the row was bound.
            dialog.setSubscriptionContentActionListener(context, () -> {
                mRecyclerViewClickListener.recyclerViewOnItemClicked(itemHolder.getPremiumContentView(), position, itemHolder.getPremiumContentView().getId());
            });
            dialog.showFreeOrPremiumDialog(String.valueOf(videoItem.getRate()));
        });
    }

    public void removeItemFromRecyclerView(int adapterPosition) {
        // Removing the item shifts every later item down by one, so the range-changed call asks
        // those rows to rebind and refresh the positions their click listeners captured.
        videoItemList.remove(adapterPosition);
        notifyItemRemoved(adapterPosition);
        notifyItemRangeChanged(adapterPosition, videoItemList.size());
    }

    public void addAll(List<VideoItem> videoItems) {
        // A free user receives only public items; for example, three items with one private add
        // two. An empty list or any other user adds everything, and an empty list still triggers a
        // full refresh.
        if (!videoItems.isEmpty() && UserDetails.getInstance().isFree()) {
            for (VideoItem item : videoItems) {
                if (item.isPublic()) {
                    videoItemList.add(item);
                }
            }
            notifyDataSetChanged();
        } else {
            videoItemList.addAll(videoItems);
            notifyDataSetChanged();
        }
    }

    public void clearVideos() {
        videoItemList.clear();
        notifyDataSetChanged();
    }

    /**
     * Lets the host know a video is about to play from the play button.
     */
    public interface OnItemAction {
        void onVideoPlay();
    }
}
