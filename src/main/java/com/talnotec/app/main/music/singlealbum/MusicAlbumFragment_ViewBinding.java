/*
 * Connects the album fragment's annotated view fields to views inside its inflated layout and
 * releases them again. The constructor looks up each field's resource ID under the source view and
 * fails, naming the field, if a view is missing or has the wrong type; unbind nulls every field
 * and may run only once.
 */
package com.talnotec.app.main.music.singlealbum;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotec.app.R;
import com.talnotec.app.music.widget.MusicPlaybackView;

public class MusicAlbumFragment_ViewBinding implements Unbinder {
  private MusicAlbumFragment target;

  public MusicAlbumFragment_ViewBinding(MusicAlbumFragment target, View source) {
    this.target = target;

    target.albumCoverImageView = Utils.findRequiredViewAsType(source, R.id.selected_album_image_view, "field 'albumCoverImageView'", SimpleDraweeView.class);
    target.albumTitleTextView = Utils.findRequiredViewAsType(source, R.id.selected_album_title, "field 'albumTitleTextView'", TextView.class);
    target.albumDate = Utils.findRequiredViewAsType(source, R.id.selected_album_date, "field 'albumDate'", TextView.class);
    target.trackRecycler = Utils.findRequiredViewAsType(source, R.id.tracks_list_view, "field 'trackRecycler'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.playbackView = Utils.findRequiredViewAsType(source, R.id.music_view, "field 'playbackView'", MusicPlaybackView.class);
    // The empty-list message is bound as a plain View, so any view type is accepted.
    target.emptyTracksMessage = Utils.findRequiredView(source, R.id.empty_track_list_text, "field 'emptyTracksMessage'");
  }

  @Override
  public void unbind() {
    MusicAlbumFragment target = this.target;
    // A second unbind throws IllegalStateException because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumCoverImageView = null;
    target.albumTitleTextView = null;
    target.albumDate = null;
    target.trackRecycler = null;
    target.swipeRefreshLayout = null;
    target.playbackView = null;
    target.emptyTracksMessage = null;
  }
}
