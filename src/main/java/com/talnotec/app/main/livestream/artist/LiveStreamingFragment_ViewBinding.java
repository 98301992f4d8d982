/*
 * Binds a LiveStreamingFragment layout's views into the fragment's fields and wires six buttons to
 * fragment action methods through ButterKnife debouncing click listeners. The constructor performs
 * every lookup at once, so a missing id or a wrong view type fails at bind time rather than on
 * first use. The six clickable views are also kept in fields of this binding, because unbind
 * detaches their listeners after it has already nulled the fragment's own references. unbind works
 * only once.
 */
package com.talnotec.app.main.livestream.artist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class LiveStreamingFragment_ViewBinding implements Unbinder {
  private LiveStreamingFragment target;

  /**
   * Kept only so unbind can remove the listener from this view; the other five view fields serve
   * the same purpose.
   */
  private View viewMuteButton;

  private View viewTorchButton;

  private View viewFlipCameraButton;

  private View viewGoLiveInTenButton;

  private View viewGoLiveNowButton;

  private View viewStopStreamingButton;

  @UiThread
  public LiveStreamingFragment_ViewBinding(final LiveStreamingFragment target, View source) {
    this.target = target;

    View view;
    target.mainButtonsLayout = Utils.findRequiredViewAsType(source, R.id.live_streaming_buttons_layout, "field 'mainButtonsLayout'", LinearLayout.class);
    // The description names both the field and the click method, so a missing-view error points at
    // both uses of this id.
    view = Utils.findRequiredView(source, R.id.mute_button, "field 'muteButton' and method 'setMuteButtonAction'");
    target.muteButton = Utils.castView(view, R.id.mute_button, "field 'muteButton'", ImageView.class);
    viewMuteButton = view;
    // The debouncing listener drops repeated taps that arrive before it re-enables, so a quick
    // double tap runs the action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setMuteButtonAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.torch_button, "field 'torchButton' and method 'setTorchButtonAction'");
    target.torchButton = Utils.castView(view, R.id.torch_button, "field 'torchButton'", ImageView.class);
    viewTorchButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setTorchButtonAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.flip_camera_button, "field 'flipCameraButton' and method 'setFlipCameraButtonAction'");
    target.flipCameraButton = Utils.castView(view, R.id.flip_camera_button, "field 'flipCameraButton'", ImageView.class);
    viewFlipCameraButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setFlipCameraButtonAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.go_live_in_ten_button, "field 'goLiveInTenMinutesButton' and method 'setGoLiveInTenMinutesButtonAction'");
    target.goLiveInTenMinutesButton = Utils.castView(view, R.id.go_live_in_ten_button, "field 'goLiveInTenMinutesButton'", ImageView.class);
    viewGoLiveInTenButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setGoLiveInTenMinutesButtonAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.go_live_now_button, "field 'goLiveNowButton' and method 'setGoLiveNowButtonAction'");
    target.goLiveNowButton = Utils.castView(view, R.id.go_live_now_button, "field 'goLiveNowButton'", ImageView.class);
    viewGoLiveNowButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setGoLiveNowButtonAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.stop_streaming_button, "field 'stopStreamingButton' and method 'setStopStreamingButtonAction'");
    target.stopStreamingButton = Utils.castView(view, R.id.stop_streaming_button, "field 'stopStreamingButton'", ImageView.class);
    viewStopStreamingButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setStopStreamingButtonAction();
      }
    });
    // These two views only display state, so they get no listener and unbind only nulls them.
    target.recordingIndicatorButton = Utils.findRequiredViewAsType(source, R.id.not_recording_indicator_button, "field 'recordingIndicatorButton'", ImageView.class);
    target.infoTextView = Utils.findRequiredViewAsType(source, R.id.for_planned_text_view, "field 'infoTextView'", TextView.class);
  }

  /**
   * Single use: a second call finds target already null and throws.
   */
  @Override
  public void unbind() {
    LiveStreamingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a repeated call fails at the check above instead of
    // running the teardown again.
    this.target = null;

    target.mainButtonsLayout = null;
    target.muteButton = null;
    target.torchButton = null;
    target.flipCameraButton = null;
    target.goLiveInTenMinutesButton = null;
    target.goLiveNowButton = null;
    target.stopStreamingButton = null;
    target.recordingIndicatorButton = null;
    target.infoTextView = null;

    // Each anonymous listener captures the fragment. Removing it from the kept view stops the view
    // from keeping the fragment reachable after unbind.
    viewMuteButton.setOnClickListener(null);
    viewMuteButton = null;
    viewTorchButton.setOnClickListener(null);
    viewTorchButton = null;
    viewFlipCameraButton.setOnClickListener(null);
    viewFlipCameraButton = null;
    viewGoLiveInTenButton.setOnClickListener(null);
    viewGoLiveInTenButton = null;
    viewGoLiveNowButton.setOnClickListener(null);
    viewGoLiveNowButton = null;
    viewStopStreamingButton.setOnClickListener(null);
    viewStopStreamingButton = null;
  }
}
