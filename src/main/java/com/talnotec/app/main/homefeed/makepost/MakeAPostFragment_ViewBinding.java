/*
 * Connects the fragment's layout views to its fields and routes their clicks and text edits to
 * fragment methods, using Butter Knife's helper calls. The constructor finds each view in source
 * and assigns it to the fragment. For views that need handlers, it attaches listeners and keeps
 * the view in a private field. unbind later reverses this: it clears the fragment's fields and
 * removes those listeners. The binding expects one constructor call followed by at most one
 * unbind.
 */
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
  /**
   * unbind sets this to null, and that null is what makes a second unbind call fail.
   */
  private MakeAPostFragment target;

  /**
   * Only views that get listeners are kept here, so that unbind can detach their handlers after
   * the fragment's own fields are cleared.
   */
  private View viewPostMessage;

  /**
   * The watcher instance is kept so that unbind can remove exactly this listener from the message
   * view.
   */
  private TextWatcher postMessageTextWatcher;

  private View viewPostImageView;

  private View viewDonePostButton;

  private View viewPostToWall;

  private View viewReplaceMedia;

  private View viewPostImageBackground;

  private View viewDeletePostButton;

  private View viewCancelButton;

  /**
   * Each required lookup fails right away if source lacks the id or the view has the wrong type.
   * The description string is used only in that failure message.
   */
  public MakeAPostFragment_ViewBinding(final MakeAPostFragment target, View source) {
    this.target = target;

    View view;
    // This single view backs a field, a click handler and a text watcher, so it is looked up once
    // and reused for all three.
    view = Utils.findRequiredView(source, R.id.post_message_edit_text, "field 'postMessage', method 'setEditTextOnClickListener', and method 'descriptionChanged'");
    target.postMessage = Utils.castView(view, R.id.post_message_edit_text, "field 'postMessage'", EditTextOutputControllerWidget.class);
    viewPostMessage = view;
    // Butter Knife's debouncing listener ignores repeat clicks that arrive in quick succession, so
    // a fast double tap reaches the fragment only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setEditTextOnClickListener();
      }
    });
    // Only afterTextChanged forwards anything. It runs after every change, including text set from
    // code, and passes the whole current Editable rather than the changed range.
    postMessageTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.descriptionChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(postMessageTextWatcher);
    // findRequiredViewAsType does the lookup and the cast in one step. It is used for views that
    // get a field but no listener.
    target.inputFieldCharsLeftText = Utils.findRequiredViewAsType(source, R.id.input_text_chars_left, "field 'inputFieldCharsLeftText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.make_a_post_image, "field 'postImageView' and method 'setInputMediaButtonOnClickListener'");
    target.postImageView = Utils.castView(view, R.id.make_a_post_image, "field 'postImageView'", SimpleDraweeView.class);
    viewPostImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setInputMediaButtonOnClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.done_post_button, "field 'donePostButton' and method 'setDoneOnClickListener'");
    target.donePostButton = Utils.castView(view, R.id.done_post_button, "field 'donePostButton'", TextView.class);
    viewDonePostButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setDoneOnClickListener();
      }
    });
    target.youTubeThumbnailView = Utils.findRequiredViewAsType(source, R.id.youtube_drawee_view, "field 'youTubeThumbnailView'", SimpleDraweeView.class);
    target.inputMedia = Utils.findRequiredViewAsType(source, R.id.make_a_post_media_info_text_view, "field 'inputMedia'", TextView.class);
    view = Utils.findRequiredView(source, R.id.post_to_wall_text_view, "field 'postToWallEditText' and method 'setPostToWallOnClickListener'");
    target.postToWallEditText = Utils.castView(view, R.id.post_to_wall_text_view, "field 'postToWallEditText'", TextView.class);
    viewPostToWall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setPostToWallOnClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.replace_a_post_media_info_text_view, "field 'replaceMedia' and method 'setReplaceMediaButtonOnClickListener'");
    target.replaceMedia = Utils.castView(view, R.id.replace_a_post_media_info_text_view, "field 'replaceMedia'", TextView.class);
    viewReplaceMedia = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setReplaceMediaButtonOnClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.make_a_post_image_background, "field 'postImageBackground' and method 'setImageBackgroundOnClickListener'");
    target.postImageBackground = Utils.castView(view, R.id.make_a_post_image_background, "field 'postImageBackground'", ImageView.class);
    viewPostImageBackground = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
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
    viewDeletePostButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setDeleteOnClickListener();
      }
    });
    // The cancel view has no field on the fragment, only a click handler, so unbind releases just
    // the local reference and its listener.
    view = Utils.findRequiredView(source, R.id.cancel_button_text_view, "method 'setCancelOnClickListener'");
    viewCancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setCancelOnClickListener();
      }
    });
  }

  /**
   * Steps run in this order: guard against a repeat call, drop the target, clear the fragment's
   * view fields, then detach every listener added in the constructor.
   */
  @Override
  public void unbind() {
    MakeAPostFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the other work means any later call fails at the check above.
    this.target = null;

    // Nulling these fields keeps the fragment from holding views of a layout that is being torn
    // down.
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

    // The anonymous listeners capture the fragment. Detaching them removes the views' path back to
    // it.
    viewPostMessage.setOnClickListener(null);
    ((TextView) viewPostMessage).removeTextChangedListener(postMessageTextWatcher);
    // The watcher is removed from the view first. Only then is the reference dropped, because
    // removal needs the same instance that was added.
    postMessageTextWatcher = null;
    viewPostMessage = null;
    viewPostImageView.setOnClickListener(null);
    viewPostImageView = null;
    viewDonePostButton.setOnClickListener(null);
    viewDonePostButton = null;
    viewPostToWall.setOnClickListener(null);
    viewPostToWall = null;
    viewReplaceMedia.setOnClickListener(null);
    viewReplaceMedia = null;
    viewPostImageBackground.setOnClickListener(null);
    viewPostImageBackground = null;
    viewDeletePostButton.setOnClickListener(null);
    viewDeletePostButton = null;
    viewCancelButton.setOnClickListener(null);
    viewCancelButton = null;
  }
}
