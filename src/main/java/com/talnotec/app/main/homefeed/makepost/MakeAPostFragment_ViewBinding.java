package com.talnotec.app.main.homefeed.makepost;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotec.app.R;
import com.talnotec.app.utility.customviews.EditTextOutputControllerWidget;

public class MakeAPostFragment_ViewBinding implements Unbinder {
  private MakeAPostFragment target;

  private View view7f0e04da;

  private TextWatcher view7f0e04daTextWatcher;

  private View view7f0e04d6;

  private View view7f0e04db;

  private View view7f0e04d7;

  private View view7f0e04de;

  private View view7f0e04d9;

  private View view7f0e04dc;

  private View view7f0e04d8;

  public MakeAPostFragment_ViewBinding(final MakeAPostFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.post_message_edit_text, "field 'postMessage', method 'setEditTextOnClickListener', and method 'descriptionChanged'");
    target.postMessage = Utils.castView(view, R.id.post_message_edit_text, "field 'postMessage'", EditTextOutputControllerWidget.class);
    view7f0e04da = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setEditTextOnClickListener();
      }
    });
    view7f0e04daTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.descriptionChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(view7f0e04daTextWatcher);
    target.inputFieldCharsLeftText = Utils.findRequiredViewAsType(source, R.id.input_text_chars_left, "field 'inputFieldCharsLeftText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.make_a_post_image, "field 'postImageView' and method 'setInputMediaButtonOnClickListener'");
    target.postImageView = Utils.castView(view, R.id.make_a_post_image, "field 'postImageView'", SimpleDraweeView.class);
    view7f0e04d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setInputMediaButtonOnClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.done_post_button, "field 'donePostButton' and method 'setDoneOnClickListener'");
    target.donePostButton = Utils.castView(view, R.id.done_post_button, "field 'donePostButton'", TextView.class);
    view7f0e04db = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDoneOnClickListener();
      }
    });
    target.youTubeThumbnailView = Utils.findRequiredViewAsType(source, R.id.youtube_drawee_view, "field 'youTubeThumbnailView'", SimpleDraweeView.class);
    target.inputMedia = Utils.findRequiredViewAsType(source, R.id.make_a_post_media_info_text_view, "field 'inputMedia'", TextView.class);
    view = Utils.findRequiredView(source, R.id.post_to_wall_text_view, "field 'postToWallEditText' and method 'setPostToWallOnClickListener'");
    target.postToWallEditText = Utils.castView(view, R.id.post_to_wall_text_view, "field 'postToWallEditText'", TextView.class);
    view7f0e04d7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setPostToWallOnClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.replace_a_post_media_info_text_view, "field 'replaceMedia' and method 'setReplaceMediaButtonOnClickListener'");
    target.replaceMedia = Utils.castView(view, R.id.replace_a_post_media_info_text_view, "field 'replaceMedia'", TextView.class);
    view7f0e04de = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setReplaceMediaButtonOnClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.make_a_post_image_background, "field 'postImageBackground' and method 'setImageBackgroundOnClickListener'");
    target.postImageBackground = Utils.castView(view, R.id.make_a_post_image_background, "field 'postImageBackground'", ImageView.class);
    view7f0e04d9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setImageBackgroundOnClickListener();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.newVideoUrl = Utils.findRequiredViewAsType(source, R.id.new_youtube_url, "field 'newVideoUrl'", EditText.class);
    target.doneNewYoutubeUrl = Utils.findRequiredViewAsType(source, R.id.done_new_youtube_url, "field 'doneNewYoutubeUrl'", Button.class);
    target.replaceYoutubeUrl = Utils.findRequiredViewAsType(source, R.id.replace_video_in_post, "field 'replaceYoutubeUrl'", RelativeLayout.class);
    target.youtubePlayerLayout = Utils.findRequiredViewAsType(source, R.id.youtube_video_player_layout, "field 'youtubePlayerLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.delete_button_text_view, "field 'deletePostButton' and method 'setDeleteOnClickListener'");
    target.deletePostButton = Utils.castView(view, R.id.delete_button_text_view, "field 'deletePostButton'", TextView.class);
    view7f0e04dc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDeleteOnClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button_text_view, "method 'setCancelOnClickListener'");
    view7f0e04d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setCancelOnClickListener();
      }
    });
  }

  @Override
  public void unbind() {
    MakeAPostFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.postMessage = null;
    target.inputFieldCharsLeftText = null;
    target.postImageView = null;
    target.donePostButton = null;
    target.youTubeThumbnailView = null;
    target.inputMedia = null;
    target.postToWallEditText = null;
    target.replaceMedia = null;
    target.postImageBackground = null;
    target.progressBar = null;
    target.newVideoUrl = null;
    target.doneNewYoutubeUrl = null;
    target.replaceYoutubeUrl = null;
    target.youtubePlayerLayout = null;
    target.deletePostButton = null;

    view7f0e04da.setOnClickListener(null);
    ((TextView) view7f0e04da).removeTextChangedListener(view7f0e04daTextWatcher);
    view7f0e04daTextWatcher = null;
    view7f0e04da = null;
    view7f0e04d6.setOnClickListener(null);
    view7f0e04d6 = null;
    view7f0e04db.setOnClickListener(null);
    view7f0e04db = null;
    view7f0e04d7.setOnClickListener(null);
    view7f0e04d7 = null;
    view7f0e04de.setOnClickListener(null);
    view7f0e04de = null;
    view7f0e04d9.setOnClickListener(null);
    view7f0e04d9 = null;
    view7f0e04dc.setOnClickListener(null);
    view7f0e04dc = null;
    view7f0e04d8.setOnClickListener(null);
    view7f0e04d8 = null;
  }
}
