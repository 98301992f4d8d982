/*
 * Connects AlbumsGridFragment to its layout by finding three views by id in the given root and
 * assigning them to the fragment's fields. Utils.findRequiredViewAsType throws if a view is
 * missing or has the wrong type. unbind clears those fields and the stored target.
 */
package com.talnotec.app.main.music.albums;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class AlbumsGridFragment_ViewBinding implements Unbinder {
  private AlbumsGridFragment target;

  @UiThread
  public AlbumsGridFragment_ViewBinding(AlbumsGridFragment target, View source) {
    this.target = target;

    target.gridRecycler = Utils.findRequiredViewAsType(source, R.id.music_grid_view, "field 'gridRecycler'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.noAlbumsMessage = Utils.findRequiredViewAsType(source, R.id.no_albums_message, "field 'noAlbumsMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    AlbumsGridFragment target = this.target;
    // Clearing target first makes any second unbind call throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridRecycler = null;
    target.mSwipeRefreshLayout = null;
    target.noAlbumsMessage = null;
  }
}
