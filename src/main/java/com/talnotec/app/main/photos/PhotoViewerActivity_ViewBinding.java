/*
 * Binds the viewer's three @BindView fields to their views by id and clears them again on unbind.
 * Lookups use findRequiredViewAsType, so a missing view or wrong type fails at bind time, naming
 * the field in the message.
 */
package com.talnotec.app.main.photos;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.app.R;
import com.talnotec.app.main.widget.DragLayout;
import com.talnotec.app.main.widget.mediaContentViewer.DismissibleViewPager;

public class PhotoViewerActivity_ViewBinding implements Unbinder {
  private PhotoViewerActivity target;

  public PhotoViewerActivity_ViewBinding(PhotoViewerActivity target) {
    // Looks the views up under the window's decor view, which holds the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public PhotoViewerActivity_ViewBinding(PhotoViewerActivity target, View source) {
    this.target = target;

    target.imageGalleryViewPager = Utils.findRequiredViewAsType(source, R.id.media_viewer_pager, "field 'imageGalleryViewPager'", DismissibleViewPager.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.view_pager_close_button, "field 'closeButton'", ImageView.class);
    target.dragLayout = Utils.findRequiredViewAsType(source, R.id.drag_parent, "field 'dragLayout'", DragLayout.class);
  }

  @Override
  public void unbind() {
    PhotoViewerActivity target = this.target;
    // A second unbind throws, since target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.imageGalleryViewPager = null;
    target.closeButton = null;
    target.dragLayout = null;
  }
}
