/*
 * Binds the four row views of a track list item to their holder fields by resource ID, failing
 * with the field name when one is missing or mistyped, and clears them again on unbind.
 */
package com.talnotec.app.main.music.singlealbum;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class TracksListViewAdapter$SongViewHolder_ViewBinding implements Unbinder {
  private TracksListViewAdapter.SongViewHolder target;

  public TracksListViewAdapter$SongViewHolder_ViewBinding(TracksListViewAdapter.SongViewHolder target,
      View source) {
    this.target = target;

    target.premiumSignTextView = Utils.findRequiredViewAsType(source, R.id.premium_music_icon, "field 'premiumSignTextView'", TextView.class);
    target.songNumber = Utils.findRequiredViewAsType(source, R.id.track_number, "field 'songNumber'", TextView.class);
    target.songTitle = Utils.findRequiredViewAsType(source, R.id.track_name, "field 'songTitle'", TextView.class);
    target.trackLayout = Utils.findRequiredViewAsType(source, R.id.track_layout, "field 'trackLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TracksListViewAdapter.SongViewHolder target = this.target;
    // Calling unbind twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.premiumSignTextView = null;
    target.songNumber = null;
    target.songTitle = null;
    target.trackLayout = null;
  }
}
