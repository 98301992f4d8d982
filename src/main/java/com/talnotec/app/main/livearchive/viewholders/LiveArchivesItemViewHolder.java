/*
 * Holds one row of the live archive list. The constructor binds fourteen views, then shows the
 * artist button strip only when UserDetails reports an artist or manager. The getters hand out
 * each bound view so callers can fill and wire them. onClick forwards a tapped view to the
 * ItemClickListener together with the row's layout position and the view's id, so one listener can
 * tell rows and buttons apart.
 */
package com.talnotec.app.main.livearchive.viewholders;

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

public class LiveArchivesItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Receives every click routed through onClick. It must be non-null by the time a click
     * arrives, since onClick calls it without a check.
     */
    private ItemClickListener mRecyclerViewClickListener;

    @BindView(R.id.live_video_layout) FrameLayout liveVideoLayout;

    @BindView(R.id.video_thumbnail) SimpleDraweeView videoThumbnail;

    @BindView(R.id.blur_image_live_video) SimpleDraweeView videoBlurImage;

    @BindView(R.id.play_button) ImageView playButton;

    @BindView(R.id.video_title_text) TextView videoTitle;

    @BindView(R.id.video_list_artist_buttons_layout) LinearLayout artistButtonLayout;

    @BindView(R.id.free_premium_video_button) TextView freePremiumButton;

    @BindView(R.id.show_hide_video_button) TextView showHideButton;

    @BindView(R.id.post_to_wall_button) TextView postToWall;

    @BindView(R.id.delete_item_button) TextView deleteButton;

    @BindView(R.id.user_go_premium_layout) FrameLayout userGoPremiumLayout;

    @BindView(R.id.go_premium_button) Button goPremiumButton;

    @BindView(R.id.premium_content_text) TextView premiumText;

    @BindView(R.id.premium_label_text_view) TextView premiumLabelText;

    public LiveArchivesItemViewHolder(View itemView, ItemClickListener recyclerViewClickListener) {
        super(itemView);

        this.mRecyclerViewClickListener = recyclerViewClickListener;

        // Binding has to come before setRoleView, which reads artistButtonLayout.
        ButterKnife.bind(this, itemView);

        setRoleView();
    }

    /**
     * The role is read only once, when the holder is built, so a recycled holder keeps the
     * visibility chosen then even if the user's role later changes. GONE rather than INVISIBLE
     * lets the row shrink for other users.
     */
    private void setRoleView() {
        if (UserDetails.getInstance().isArtistOrManager()) {
            artistButtonLayout.setVisibility(View.VISIBLE);
        } else {
            artistButtonLayout.setVisibility(View.GONE);
        }
    }

    public FrameLayout getLiveVideoLayout() {
        return liveVideoLayout;
    }

    public SimpleDraweeView getVideoThumbnail() {
        return videoThumbnail;
    }

    public SimpleDraweeView getVideoBlurImage() {
        return videoBlurImage;
    }

    public ImageView getPlayButton() {
        return playButton;
    }

    public LinearLayout getArtistButtonLayout() {
        return artistButtonLayout;
    }

    public TextView getFreePremiumButton() {
        return freePremiumButton;
    }

    public TextView getShowHideButton() {
        return showHideButton;
    }

    public TextView getPostToWall() {
        return postToWall;
    }

    public FrameLayout getUserGoPremiumLayout() {
        return userGoPremiumLayout;
    }

    public Button getGoPremiumButton() {
        return goPremiumButton;
    }

    public TextView getVideoTitle() {
        return videoTitle;
    }

    public TextView getPremiumText() {
        return premiumText;
    }

    public TextView getDeleteButton() {
        return deleteButton;
    }

    public TextView getPremiumLabelText() {
        return premiumLabelText;
    }

    /**
     * getLayoutPosition gives the row's place in the current layout and can be NO_POSITION (-1)
     * while the row is being removed. v.getId() tells the listener which child was tapped.
     */
    @Override
    public void onClick(View v) {
        mRecyclerViewClickListener.recyclerViewOnItemClicked(v, getLayoutPosition(), v.getId());
    }
}
