/*
 * Full-screen viewer for one image loaded from the "extra_image_url" intent extra through a Fresco
 * controller. Dragging the layout fades it out and, once finished, closes the activity. Zooming
 * disables dragging until the zoom resets, so the two gestures do not compete.
 */
package com.talnotec.app.main.photos;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.talnotec.app.R;
import com.talnotec.app.main.widget.DragLayout;
import com.talnotec.app.main.widget.mediaContentViewer.ZoomableImage;

public class DismissibleSinglePhotoViewActivity extends AppCompatActivity implements DragLayout.DragCallback,
    ZoomableImage.OnImageScaleCallback {

  /**
   * Alpha restored whenever a drag starts or is cancelled.
   */
  private static final float ALPHA_OPAQUE = 1.0f;

  @BindView(R.id.drag_parent) DragLayout dragLayout;
  @BindView(R.id.zoomable_image) ZoomableImage zoomableImage;

  private String imageUrl;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dismissible_single_photo_view);
    ButterKnife.bind(this);
    readExtras();
    setupViews();
  }

  /**
   * With no intent or no extras, imageUrl stays null; with extras but no such key it becomes "".
   */
  private void readExtras() {
    if (getIntent() != null && getIntent().getExtras() != null) {
      Bundle extras = getIntent().getExtras();
      imageUrl = extras.getString("extra_image_url", "");
    }
  }

  private void setupViews() {
    dragLayout.setOnDragListener(this);

    setupZoomableImage();
  }

  private void setupZoomableImage() {
    zoomableImage.setOnImageScaleListener(this);
    // Tap-to-retry lets the user reload after a failed download by tapping the image.
    DraweeController controller = Fresco.newDraweeControllerBuilder()
        .setTapToRetryEnabled(true)
        .setUri(imageUrl)
        .build();
    zoomableImage.setController(controller);
  }

  @Override public void onBackPressed() {
    // finish is called before the default back handling, which itself also finishes the activity.
    finish();
    super.onBackPressed();
  }

  //region DragCallback
  @Override public void onStartDragging() {
    // Reset to fully opaque in case a previous drag left the layout faded.
    dragLayout.setAlpha(ALPHA_OPAQUE);
  }

  @Override public void onCancelDragging() {
    dragLayout.setAlpha(ALPHA_OPAQUE);
  }

  @Override public void onFinishedDragging() {
    finish();
  }

  @Override public void onDragProgress(float progress) {
    // Alpha falls linearly with drag progress; for example, progress 0.3 gives alpha 0.7, and
    // progress 1 gives fully transparent.
    dragLayout.setAlpha(ALPHA_OPAQUE - progress);
  }
  //endregion

  //region OnImageScaleCallback
  @Override public void onZoom(float scalingVal) {
    // While zoomed, drags are ignored, so panning the enlarged image cannot dismiss the screen.
    dragLayout.setEnabled(false);
  }

  @Override public void onReset() {
    dragLayout.setEnabled(true);
  }
  //endregion
}
