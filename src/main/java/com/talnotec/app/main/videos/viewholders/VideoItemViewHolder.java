/*
 * Holds the views of one video row, binds them by id, and sends taps on five of its controls to a
 * shared ItemClickListener along with the row position and the tapped view's id. The adapter reads
 * these views through the getters and fills them for each item. The artist button strip is shown
 * or hidden once, in the constructor, from the user's role.
 */
package com.talnotec.app.main.videos.viewholders;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotec.app.R;
import com.talnotec.app.main.videos.ItemClickListener;
import com.talnotec.app.utility.UserDetails;

public class VideoItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ItemClickListener mRecyclerViewClickListener;

    @BindView(R.id.youtube_thumbnail_video_list)
    SimpleDraweeView youTubeThumbnailView;

    @BindView(R.id.image_blur_layer)
    SimpleDraweeView blurredImage;

    @BindView(R.id.video_list_play_button)
    ImageView playButtonImageView;

    @BindView(R.id.delete_video_list)
    TextView deleteButtonImageView;

    @BindView(R.id.free_premium_video_button)
    TextView premiumContent;

    @BindView(R.id.video_item_post_to_wall_button)
    TextView postToWallButton;

    @BindView(R.id.video_list_artist_buttons_layout)
    LinearLayout artistButtonLayout;

    @BindView(R.id.show_hide_video_button)
    TextView showHideButton;

    @BindView(R.id.video_layout)
    FrameLayout videoLayout;

    @BindView(R.id.user_go_premium_layout)
    FrameLayout premiumVideoLayout;

    @BindView(R.id.go_premium_button)
    Button goPremiumButton;

    @BindView(R.id.premium_content_text)
    TextView premiumText;

    @BindView(R.id.premium_label_text_view)
    TextView premiumLabelText;

    /**
     * The listener is stored before binding and click wiring, since onClick uses it for every tap.
     * Binding must come first, so that the fields being given listeners are no longer null.
     */
    public VideoItemViewHolder(View itemView, ItemClickListener mRecyclerViewClickListener) {
        super(itemView);
        this.mRecyclerViewClickListener = mRecyclerViewClickListener;
        ButterKnife.bind(this, itemView);
        deleteButtonImageView.setOnClickListener(this);
        premiumContent.setOnClickListener(this);
        postToWallButton.setOnClickListener(this);
        showHideButton.setOnClickListener(this);
        // The blurred image, thumbnail, play button and layouts get no listener here; the adapter
        // sets those on each bind.
        goPremiumButton.setOnClickListener(this);
        setRoleView();
    }

    /**
     * This runs only when the holder is created, so a recycled holder keeps the visibility that
     * fit the user's role at that moment.
     */
    private void setRoleView() {
        if (UserDetails.getInstance().isArtistOrManager()) {
            artistButtonLayout.setVisibility(View.VISIBLE);
        } else {
            artistButtonLayout.setVisibility(View.GONE);
        }
    }

    public TextView getShowHideButton() {
        return showHideButton;
    }

    public LinearLayout getArtistButtonLayout() {
        return artistButtonLayout;
    }

    public SimpleDraweeView getYouTubeThumbnailView() {
        return youTubeThumbnailView;
    }

    public SimpleDraweeView getBlurredImage() {
        return blurredImage;
    }

    public ImageView getPlayButtonImageView() {
        return playButtonImageView;
    }

    public FrameLayout getVideoLayout() {
        return videoLayout;
    }

    public TextView getDeleteButtonImageView() {
        return deleteButtonImageView;
    }

    public TextView getPostToWallImageView() {
        return postToWallButton;
    }

    public TextView getPremiumContentView() {
        return premiumContent;
    }

    public FrameLayout getPremiumVideoLayout() {
        return premiumVideoLayout;
    }

    public Button getGoPremiumButton() {
        return goPremiumButton;
    }

    public TextView getPremiumLabelText() {
        return premiumLabelText;
    }

    /**
     * One handler serves all five controls; the view id tells the receiver which one was tapped,
     * and getLayoutPosition gives the row as it is currently laid out.
     */
    @Override
    public void onClick(View v) {
        mRecyclerViewClickListener.recyclerViewOnItemClicked(v, getLayoutPosition(), v.getId());
    }
}
