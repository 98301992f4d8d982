/*
 * Looks up each of the item holder's fourteen views by id under the given root and stores it in
 * the matching field. On unbind it sets all fourteen back to null, so the holder stops referencing
 * the row's views.
 */
package com.talnotec.app.main.livearchive.viewholders;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotec.app.R;

public class LiveArchivesItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by the first unbind; a null here is what marks the bindings as cleared.
   */
  private LiveArchivesItemViewHolder target;

  /**
   * Each lookup requires the view to exist with the stated type. A missing id or a wrong class
   * makes the constructor throw, with the quoted field name in the error, so a layout change that
   * drops or retypes a view fails here rather than as a later null reference.
   */
  public LiveArchivesItemViewHolder_ViewBinding(LiveArchivesItemViewHolder target, View source) {
    this.target = target;

    target.liveVideoLayout = Utils.findRequiredViewAsType(source, R.id.live_video_layout, "field 'liveVideoLayout'", FrameLayout.class);
    target.videoThumbnail = Utils.findRequiredViewAsType(source, R.id.video_thumbnail, "field 'videoThumbnail'", SimpleDraweeView.class);
    target.videoBlurImage = Utils.findRequiredViewAsType(source, R.id.blur_image_live_video, "field 'videoBlurImage'", SimpleDraweeView.class);
    target.playButton = Utils.findRequiredViewAsType(source, R.id.play_button, "field 'playButton'", ImageView.class);
    target.videoTitle = Utils.findRequiredViewAsType(source, R.id.video_title_text, "field 'videoTitle'", TextView.class);
    target.artistButtonLayout = Utils.findRequiredViewAsType(source, R.id.video_list_artist_buttons_layout, "field 'artistButtonLayout'", LinearLayout.class);
    target.freePremiumButton = Utils.findRequiredViewAsType(source, R.id.free_premium_video_button, "field 'freePremiumButton'", TextView.class);
    target.showHideButton = Utils.findRequiredViewAsType(source, R.id.show_hide_video_button, "field 'showHideButton'", TextView.class);
    target.postToWall = Utils.findRequiredViewAsType(source, R.id.post_to_wall_button, "field 'postToWall'", TextView.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.delete_item_button, "field 'deleteButton'", TextView.class);
    target.userGoPremiumLayout = Utils.findRequiredViewAsType(source, R.id.user_go_premium_layout, "field 'userGoPremiumLayout'", FrameLayout.class);
    target.goPremiumButton = Utils.findRequiredViewAsType(source, R.id.go_premium_button, "field 'goPremiumButton'", Button.class);
    target.premiumText = Utils.findRequiredViewAsType(source, R.id.premium_content_text, "field 'premiumText'", TextView.class);
    target.premiumLabelText = Utils.findRequiredViewAsType(source, R.id.premium_label_text_view, "field 'premiumLabelText'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field before clearing the views means a second
    // unbind hits the null check and throws IllegalStateException instead of passing silently.
    LiveArchivesItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so a view added to one list must be
    // added to the other as well.
    target.liveVideoLayout = null;
    target.videoThumbnail = null;
    target.videoBlurImage = null;
    target.playButton = null;
    target.videoTitle = null;
    target.artistButtonLayout = null;
    target.freePremiumButton = null;
    target.showHideButton = null;
    target.postToWall = null;
    target.deleteButton = null;
    target.userGoPremiumLayout = null;
    target.goPremiumButton = null;
    target.premiumText = null;
    target.premiumLabelText = null;
  }
}
