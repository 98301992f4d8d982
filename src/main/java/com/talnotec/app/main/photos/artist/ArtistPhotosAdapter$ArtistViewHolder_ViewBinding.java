/*
 * Binds an ArtistViewHolder's four view fields to views found by id in the row layout, and clears
 * them again on unbind. Each lookup fails if the view is missing or of another type. unbind can
 * run only once, because it drops the holder reference first and a second call throws
 * IllegalStateException.
 */
package com.talnotec.app.main.photos.artist;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotec.app.R;
import com.talnotec.app.main.widget.ProgressTextView;

public class ArtistPhotosAdapter$ArtistViewHolder_ViewBinding implements Unbinder {
  private ArtistPhotosAdapter.ArtistViewHolder target;

  @UiThread
  public ArtistPhotosAdapter$ArtistViewHolder_ViewBinding(ArtistPhotosAdapter.ArtistViewHolder target,
      View source) {
    this.target = target;

    target.imageActionText = Utils.findRequiredViewAsType(source, R.id.image_action_text, "field 'imageActionText'", TextView.class);
    target.progressTextView = Utils.findRequiredViewAsType(source, R.id.progress_circle, "field 'progressTextView'", ProgressTextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", SimpleDraweeView.class);
    target.premiumLabel = Utils.findRequiredViewAsType(source, R.id.premium_label_text_view, "field 'premiumLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArtistPhotosAdapter.ArtistViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The holder reference is cleared before its fields, so a repeated call fails the check above
    // instead of touching the fields again.
    this.target = null;

    target.imageActionText = null;
    target.progressTextView = null;
    target.imageView = null;
    target.premiumLabel = null;
  }
}
