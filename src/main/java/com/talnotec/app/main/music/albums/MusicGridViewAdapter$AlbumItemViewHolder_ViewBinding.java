/*
 * Fills an album card holder's four view fields from the inflated item view, failing fast when an
 * id is missing or its view has the wrong type. unbind nulls those fields and the stored target,
 * and a second call throws IllegalStateException. MusicGridViewAdapter.AlbumItemViewHolder reaches
 * this through ButterKnife.bind in its constructor, so the fields are set before bind runs.
 */
package com.talnotec.app.main.music.albums;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotec.app.R;

public class MusicGridViewAdapter$AlbumItemViewHolder_ViewBinding implements Unbinder {
  private MusicGridViewAdapter.AlbumItemViewHolder target;

  @UiThread
  public MusicGridViewAdapter$AlbumItemViewHolder_ViewBinding(MusicGridViewAdapter.AlbumItemViewHolder target,
      View source) {
    this.target = target;

    target.albumTitleLayout = Utils.findRequiredViewAsType(source, R.id.album_title_layout, "field 'albumTitleLayout'", RelativeLayout.class);
    target.albumImageView = Utils.findRequiredViewAsType(source, R.id.album_image, "field 'albumImageView'", SimpleDraweeView.class);
    target.albumTitle = Utils.findRequiredViewAsType(source, R.id.album_title, "field 'albumTitle'", TextView.class);
    target.albumYear = Utils.findRequiredViewAsType(source, R.id.album_year, "field 'albumYear'", TextView.class);
  }

  @Override
  public void unbind() {
    MusicGridViewAdapter.AlbumItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumTitleLayout = null;
    target.albumImageView = null;
    target.albumTitle = null;
    target.albumYear = null;
  }
}
