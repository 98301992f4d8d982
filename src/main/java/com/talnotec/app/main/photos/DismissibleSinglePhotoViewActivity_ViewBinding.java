/*
 * Fills the activity's drag layout and zoomable image fields from its window, and clears them on
 * unbind, which may run once.
 */
package com.talnotec.app.main.photos;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.app.R;
import com.talnotec.app.main.widget.DragLayout;
import com.talnotec.app.main.widget.mediaContentViewer.ZoomableImage;

public class DismissibleSinglePhotoViewActivity_ViewBinding implements Unbinder {
  private DismissibleSinglePhotoViewActivity target;

  public DismissibleSinglePhotoViewActivity_ViewBinding(
      DismissibleSinglePhotoViewActivity target) {
    // Uses the window's decor view as the search root, so it must run after setContentView or the
    // lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  public DismissibleSinglePhotoViewActivity_ViewBinding(DismissibleSinglePhotoViewActivity target,
      View source) {
    this.target = target;

    // Each lookup requires the id to exist with the stated type, otherwise construction throws.
    target.dragLayout = Utils.findRequiredViewAsType(source, R.id.drag_parent, "field 'dragLayout'", DragLayout.class);
    target.zoomableImage = Utils.findRequiredViewAsType(source, R.id.zoomable_image, "field 'zoomableImage'", ZoomableImage.class);
  }

  @Override
  public void unbind() {
    DismissibleSinglePhotoViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind throw.
    this.target = null;

    target.dragLayout = null;
    target.zoomableImage = null;
  }
}
