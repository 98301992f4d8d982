/*
 * Renders a list of media browser items as album cards in a RecyclerView grid. Each card shows a
 * cover image sized for the given width, a title over a translucent strip in the theme's primary
 * color, and a year read from the item extras. A tap sends the item's media id to ActionCallback.
 * replaceAll swaps the whole list and toggles the caller's empty-state view.
 */
package com.talnotec.app.main.music.albums;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotec.app.R;
import com.talnotec.app.utility.CollectionUtils;
import com.talnotec.app.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class MusicGridViewAdapter extends RecyclerView.Adapter<MusicGridViewAdapter.AlbumItemViewHolder> {

    /**
     * This list is changed only by replaceAll, and adapter positions index directly into it.
     */
    private final List<MediaBrowserCompat.MediaItem> albumItemList = new ArrayList<>();

    /**
     * The fragment passes the screen width here; each holder uses it to request a cover image URL
     * scaled to that width.
     */
    private final int width;
    private final ActionCallback callback;

    public MusicGridViewAdapter(int width, ActionCallback callback) {
        this.width = width;
        this.callback = callback;
    }

    @Override
    public AlbumItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_music_album, parent, false);
        return new AlbumItemViewHolder(view, width, callback);
    }

    @Override
    public void onBindViewHolder(AlbumItemViewHolder holder, int position) {
        holder.bind(albumItemList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return albumItemList.size();
    }

    /**
     * Both branches clear and notify so the grid never keeps stale cards. The items are copied
     * into albumItemList, so later changes to the caller's list leave the adapter alone.
     */
    public void replaceAll(final List<MediaBrowserCompat.MediaItem> items, TextView noDataMessage) {
        if (CollectionUtils.isEmpty(items)) {
            noDataMessage.setVisibility(View.VISIBLE);

            albumItemList.clear();
            notifyDataSetChanged();
        } else {
            noDataMessage.setVisibility(View.GONE);

            albumItemList.clear();
            albumItemList.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * This is a linear scan with an exact string match on media id.
     */
    public boolean albumExists(final String mediaId) {
        for (MediaBrowserCompat.MediaItem item : albumItemList)
            if (item.getMediaId().equals(mediaId)) return true;

        return false;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when the list is replaced.
        return position;
    }

    static class AlbumItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.album_title_layout)
        RelativeLayout albumTitleLayout;

        @BindView(R.id.album_image)
        SimpleDraweeView albumImageView;

        @BindView(R.id.album_title)
        TextView albumTitle;

        @BindView(R.id.album_year)
        TextView albumYear;

        private final ActionCallback callback;
        private final int width;

        public AlbumItemViewHolder(View itemView, int width, ActionCallback callback) {
            super(itemView);

            this.callback = callback;
            this.width = width;

            ButterKnife.bind(this, itemView);
        }

        private void bind(final MediaBrowserCompat.MediaItem item, final int position) {
            setupAlbumCover(item.getDescription().getIconUri());
            albumTitle.setText(item.getDescription().getTitle());

            // The strip color is the theme's colorPrimary, with its alpha replaced by the
            // alpha_default integer resource.
            albumTitleLayout.setBackgroundColor(
                    ColorUtils.setAlphaComponent(Utils.themeAttributeToColor(R.attr.colorPrimary, itemView.getContext()),
                            itemView.getContext().getResources().getInteger(R.integer.alpha_default)));

            setupDate(item.getDescription().getExtras());
            setupItemClickEvent(item, position);
        }

        private void setupItemClickEvent(final MediaBrowserCompat.MediaItem item, final int position) {
            itemView.setOnClickListener(view -> {
                // Taps are ignored when no callback was given.
                if (callback != null) callback.onItemClick(item.getMediaId());
            });
        }

        private void setupDate(final Bundle extras) {
            // Items without extras leave the year text as it was.
            if (extras == null) return;
            albumYear.setText(extras.getString(MediaMetadataCompat.METADATA_KEY_DATE));
        }

        private void setupAlbumCover(final Uri iconUri) {
            // A null icon clears the controller, so a recycled holder doesn't keep showing a
            // previous album's cover.
            if (iconUri == null) {
                albumImageView.setController(null);
                return;
            }
            // The square aspect ratio is set only when a cover is present.
            albumImageView.setAspectRatio(1);

            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(Utils.getImageUrlByWidth(iconUri.toString(), width))).build();
            albumImageView.setController(controller);
        }
    }

    public interface ActionCallback {
        void onItemClick(String albumId);
    }
}
