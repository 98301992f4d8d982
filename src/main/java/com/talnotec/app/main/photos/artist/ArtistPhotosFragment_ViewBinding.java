/*
 * Connects the fragment's annotated fields to views in its inflated layout, and the two toggle
 * texts to their click handlers. The constructor looks up each id in the source view and throws if
 * one is missing; the description string is used in that error. unbind clears the fields and
 * listeners once; a second call throws IllegalStateException.
 */
package com.talnotec.app.main.photos.artist;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class ArtistPhotosFragment_ViewBinding implements Unbinder {
  private ArtistPhotosFragment target;

  /**
   * The two clickable views are kept here so unbind can remove their listeners after the target's
   * fields are cleared.
   */
  private View viewDeletePhotoText;

  private View viewPostToWallText;

  public ArtistPhotosFragment_ViewBinding(final ArtistPhotosFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.delete_photo_text, "field 'deletePhotoText' and method 'onDeletePhotoTextClick'");
    target.deletePhotoText = Utils.castView(view, R.id.delete_photo_text, "field 'deletePhotoText'", TextView.class);
    viewDeletePhotoText = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling the fragment's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDeletePhotoTextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.post_to_wall_text, "field 'postToWallText' and method 'onPostToWallTextClick'");
    target.postToWallText = Utils.castView(view, R.id.post_to_wall_text, "field 'postToWallText'", TextView.class);
    viewPostToWallText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPostToWallTextClick();
      }
    });
    // The remaining views have no click handler, so they are only looked up, cast and assigned.
    target.noPhotosMessage = Utils.findRequiredViewAsType(source, R.id.no_photos_message, "field 'noPhotosMessage'", TextView.class);
    target.photosRecycler = Utils.findRequiredViewAsType(source, R.id.photos_recycler, "field 'photosRecycler'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ArtistPhotosFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail fast.
    this.target = null;

    target.deletePhotoText = null;
    target.postToWallText = null;
    target.noPhotosMessage = null;
    target.photosRecycler = null;
    target.swipeRefreshLayout = null;

    viewDeletePhotoText.setOnClickListener(null);
    viewDeletePhotoText = null;
    viewPostToWallText.setOnClickListener(null);
    viewPostToWallText = null;
  }
}
