/*
 * Shows an album's tracks as numbered rows with alternating backgrounds and a lock icon on paid
 * tracks the user has no subscription for. The fragment replaces the rows through refresh, and
 * each row reads its track's rate from the item extras when bound. A row tap passes the item, its
 * position and its rate to the ActionCallback, which decides whether to play.
 */
package com.talnotec.app.main.music.singlealbum;

import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnotec.app.TalnoTecApp;
import com.talnotec.app.R;
import com.talnotec.app.utility.CollectionUtils;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class TracksListViewAdapter extends RecyclerView.Adapter<TracksListViewAdapter.SongViewHolder> {

  /**
   * The adapter's own copy of the tracks; refresh replaces its contents rather than keeping the
   * caller's list.
   */
  private final List<MediaBrowserCompat.MediaItem> albumTrackResponseList = new ArrayList<>();
  private final ActionCallback callback;

  TracksListViewAdapter(final ActionCallback callback) {
    this.callback = callback;
  }

  @Override
  public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_album_track, parent, false);
    return new SongViewHolder(view);
  }

  @Override
  public void onBindViewHolder(SongViewHolder holder, int position) {
    holder.bind(position);
  }

  void refresh(final List<MediaBrowserCompat.MediaItem> albumTrackResponseList) {
    // Null or empty input is ignored, so this method never takes the adapter from rows back to
    // zero.
    if (CollectionUtils.isEmpty(albumTrackResponseList)) {
      return;
    }
    this.albumTrackResponseList.clear();
    this.albumTrackResponseList.addAll(albumTrackResponseList);
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return albumTrackResponseList.size();
  }

  class SongViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.premium_music_icon)
    TextView premiumSignTextView;
    @BindView(R.id.track_number)
    TextView songNumber;
    @BindView(R.id.track_name)
    TextView songTitle;
    @BindView(R.id.track_layout)
    RelativeLayout trackLayout;

    private SongViewHolder(final View view) {
      super(view);
      ButterKnife.bind(this, view);
    }

    private void bind(int position) {
      final MediaBrowserCompat.MediaItem mediaItem = albumTrackResponseList.get(position);
      final String itemRate = getRate(mediaItem.getDescription().getExtras());
      // Any rate other than "0" counts as paid; a bundle without track_item_rate yields null and
      // so counts as paid as well, while null extras count as free.
      boolean isPaidSong = !"0".equals(itemRate);
      configurePremiumText(isPaidSong && UserDetails.getInstance().isFree());

      // The lock shows for paid tracks when the user is not subscribed; INVISIBLE rather than GONE
      // keeps the icon's space in the row.
      if (isPaidSong && !UserDetails.getInstance().isSubscribed()) {
        premiumSignTextView.setVisibility(View.VISIBLE);
      } else {
        premiumSignTextView.setVisibility(View.INVISIBLE);
      }
      // Even positions are white and odd ones light gray, e.g. rows 0, 2 and 4 are white.
      if (position % 2 == 0) {
        trackLayout.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
      } else {
        trackLayout.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.grayLighterColor));
      }
      // Numbering is 1-based: position 0 shows "1".
      songNumber.setText(String.valueOf(position + 1));
      songTitle.setText(mediaItem.getDescription().getTitle());
      setupItemClick(mediaItem, position, itemRate);
    }

    private void setupItemClick(final MediaBrowserCompat.MediaItem mediaItem, final int position, final String rate) {
      // The listener captures this bind's item, position and rate; with a null callback, taps do
      // nothing.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (callback != null) {
            callback.onItemClick(mediaItem, position, rate);
          }
        }
      });
    }

    private String getRate(Bundle extras) {
      if (extras == null) {
        // Missing extras default to the free rate.
        return "0";
      }
      return extras.getString("track_item_rate");
    }

    private void configurePremiumText(boolean isPremium) {
      String premiumText = Utils.getStringValue(R.string.fa_icon_locked_lock, TalnoTecApp.getInstance());
      premiumSignTextView.setText(premiumText);
    }

  }

  /**
   * Implemented by the fragment; receives the tapped item with its row position and rate string.
   */
  public interface ActionCallback {
    void onItemClick(MediaBrowserCompat.MediaItem mediaItem, int position, String itemRate);
  }
}
