/*
 * Assigns each of VideoItemViewHolder's thirteen bound view fields by looking its id up in the
 * row's root view, and unbind clears all of them again. The holder depends on these fields being
 * filled before its constructor adds click listeners and checks the role.
 */
package com.talnotec.app.main.videos.viewholders;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotec.app.R;

public class VideoItemViewHolder_ViewBinding implements Unbinder {
    private VideoItemViewHolder target;

    @UiThread
    public VideoItemViewHolder_ViewBinding(VideoItemViewHolder target, View source) {
        // The target is kept so that unbind can later clear the same holder's fields.
        this.target = target;

        // Each lookup requires the id to be present in source with the expected view type, so an
        // incomplete layout fails at construction instead of causing a null access later.
        target.youTubeThumbnailView = Utils.findRequiredViewAsType(source, R.id.youtube_thumbnail_video_list, "field 'youTubeThumbnailView'", SimpleDraweeView.class);
        target.blurredImage = Utils.findRequiredViewAsType(source, R.id.image_blur_layer, "field 'blurredImage'", SimpleDraweeView.class);
        target.playButtonImageView = Utils.findRequiredViewAsType(source, R.id.video_list_play_button, "field 'playButtonImageView'", ImageView.class);
        target.deleteButtonImageView = Utils.findRequiredViewAsType(source, R.id.delete_video_list, "field 'deleteButtonImageView'", TextView.class);
        target.premiumContent = Utils.findRequiredViewAsType(source, R.id.free_premium_video_button, "field 'premiumContent'", TextView.class);
        target.postToWallButton = Utils.findRequiredViewAsType(source, R.id.video_item_post_to_wall_button, "field 'postToWallButton'", TextView.class);
        target.artistButtonLayout = Utils.findRequiredViewAsType(source, R.id.video_list_artist_buttons_layout, "field 'artistButtonLayout'", LinearLayout.class);
        target.showHideButton = Utils.findRequiredViewAsType(source, R.id.show_hide_video_button, "field 'showHideButton'", TextView.class);
        target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", FrameLayout.class);
        target.premiumVideoLayout = Utils.findRequiredViewAsType(source, R.id.user_go_premium_layout, "field 'premiumVideoLayout'", FrameLayout.class);
        target.goPremiumButton = Utils.findRequiredViewAsType(source, R.id.go_premium_button, "field 'goPremiumButton'", Button.class);
        // premiumText is filled here even though the holder provides no getter for it.
        target.premiumText = Utils.findRequiredViewAsType(source, R.id.premium_content_text, "field 'premiumText'", TextView.class);
        target.premiumLabelText = Utils.findRequiredViewAsType(source, R.id.premium_label_text_view, "field 'premiumLabelText'", TextView.class);
    }

    @Override
    public void unbind() {
        VideoItemViewHolder target = this.target;
        // Calling unbind twice throws, since the first call clears the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the holder's getters return null, so the holder must not be bound to data
        // again.
        target.youTubeThumbnailView = null;
        target.blurredImage = null;
        target.playButtonImageView = null;
        target.deleteButtonImageView = null;
        target.premiumContent = null;
        target.postToWallButton = null;
        target.artistButtonLayout = null;
        target.showHideButton = null;
        target.videoLayout = null;
        target.premiumVideoLayout = null;
        target.goPremiumButton = null;
        target.premiumText = null;
        target.premiumLabelText = null;
    }
}
