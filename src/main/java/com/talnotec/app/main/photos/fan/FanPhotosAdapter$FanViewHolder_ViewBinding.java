/*
 * Wires the four views of one fan photo grid cell into a FanPhotosAdapter.FanViewHolder and later
 * releases them. The constructor looks each view up by id under the given source view and stores
 * it in the holder's field, and unbind clears those fields again.
 */
package com.talnotec.app.main.photos.fan;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotec.app.R;

public class FanPhotosAdapter$FanViewHolder_ViewBinding implements Unbinder {
  private FanPhotosAdapter.FanViewHolder target;

  @UiThread
  public FanPhotosAdapter$FanViewHolder_ViewBinding(FanPhotosAdapter.FanViewHolder target,
      View source) {
    this.target = target;

    // findRequiredView throws if the layout lacks this id, and the quoted field name goes into
    // that error message.
    target.content = Utils.findRequiredView(source, R.id.content_layout, "field 'content'");
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", SimpleDraweeView.class);
    target.premiumContent = Utils.findRequiredView(source, R.id.premium_content, "field 'premiumContent'");
    target.premiumTextLabel = Utils.findRequiredViewAsType(source, R.id.premium_content_label, "field 'premiumTextLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FanPhotosAdapter.FanViewHolder target = this.target;
    // A second unbind throws, because the target reference is cleared before the holder's fields
    // are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.imageView = null;
    target.premiumContent = null;
    target.premiumTextLabel = null;
  }
}
