/*
 * Shows one album: its cover, title, date and track list, plus a playback bar for the current
 * track. While the fragment is started it subscribes to the album's media ID on the host
 * activity's media connection. Loaded children fill the track adapter, and the first item's extras
 * fill the header; subscription errors fall back to a metadata command. Playback state reports
 * from the controller callback, and taps on the playback bar, drive the bar's play/pause display
 * and the provider's transport calls. Track taps check connectivity and entitlement, then either
 * play in the app or open a picker of outside services.
 */
package com.talnotec.app.main.music.singlealbum;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotec.app.R;
import com.talnotec.app.common.BaseFragment;
import com.talnotec.app.main.billing.SubscriptionViewManager;
import com.talnotec.app.main.navigation.NavigationRouter;
import com.talnotec.app.music.MediaBrowserConnection;
import com.talnotec.app.music.MediaConnectionProvider;
import com.talnotec.app.music.MediaPlaybackProvider;
import com.talnotec.app.music.OnServiceConnection;
import com.talnotec.app.music.widget.MusicPlaybackView;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;

import java.util.List;

public class MusicAlbumFragment extends BaseFragment implements
        SubscriptionViewManager,
        TracksListViewAdapter.ActionCallback,
        OnServiceConnection,
        PlayInAppCallback {

    /**
     * Start offset passed to the playback bar when a track is started from a tap.
     */
    private static final long POSITION_START = 0L;

    private MediaControllerCallback mediaControllerCallback;
    private MediaBrowserConnection mediaConnection;
    private MediaPlaybackProvider playbackProvider;
    private TracksListViewAdapter tracksListViewAdapter;
    /**
     * Set just before a stopped player is resumed with a seek; the next STATE_PAUSED seen in
     * updateMediaViewByState is then ignored once and the flag cleared, so that one pause report
     * does not pause the bar.
     */
    private boolean isPlayerStartedWithSeek = false;
    /**
     * Album ID from the fragment arguments; its decimal string is the parent media ID for
     * subscribe, unSubscribe and the error fallback, so the same value must be used from onStart
     * to onStop.
     */
    private int albumId;
    /**
     * Screen width from Utils.getScreenWidth, read once in onCreate and used to size the cover
     * image URLs.
     */
    private int width;
    @BindView(R.id.selected_album_image_view)
    SimpleDraweeView albumCoverImageView;
    @BindView(R.id.selected_album_title)
    TextView albumTitleTextView;
    @BindView(R.id.selected_album_date)
    TextView albumDate;
    @BindView(R.id.tracks_list_view)
    RecyclerView trackRecycler;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.music_view)
    MusicPlaybackView playbackView;
    @BindView(R.id.empty_track_list_text)
    View emptyTracksMessage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads call init, so the activity-derived fields are set whichever one
        // runs; the host activity must implement MediaPlaybackProvider and
        // MediaConnectionProvider, or the casts in init throw ClassCastException.
        init();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribes here only when the connection is already established; otherwise onStart does
        // nothing more.
        if (mediaConnection != null && mediaConnection.isConnected()) {
            onConnected();
        }
    }

    @Override
    public void onStop() {
        // Mirrors onStart: unsubscribes and pauses the bar at the player's current position before
        // the superclass stops.
        onDisconnected();
        super.onStop();
    }

    private void init() {
        playbackProvider = (MediaPlaybackProvider) getActivity();
        mediaConnection = ((MediaConnectionProvider) getActivity()).getMediaConnection();
        mediaControllerCallback = new MediaControllerCallback();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        width = Utils.getScreenWidth(getActivity());
        // A missing album_id falls back to 0; getArguments must not return null here.
        albumId = getArguments().getInt("album_id", 0);
    }

    @Override
    public void onConnected() {
        // Skips subscribing once detached, so no callbacks are registered for a fragment without
        // an activity.
        if (isDetached()) {
            return;
        }

        // The album ID's string form is the parent media ID, e.g. 42 becomes "42"; onDisconnected
        // must pass the same string and the same controller callback instance to remove them.
        mediaConnection.subscribe(String.valueOf(albumId), new SubscriptionCallback(), mediaControllerCallback);
        showPlaybackView();
    }

    private void showPlaybackView() {
        // Restores the bar from the connection's current state on connect and on each
        // STATE_PLAYING report; nothing is shown unless both state and metadata exist.
        final PlaybackStateCompat playbackState = mediaConnection.getPlaybackState();
        final MediaMetadataCompat metaData = mediaConnection.getMetaData();
        if (playbackState == null || metaData == null) {
            return;
        }
        setMaxDuration(metaData);
        showPlaybackView(metaData, playbackState.getPosition(), isPlaying(playbackState));
    }

    private void hidePlaybackView() {
        final PlaybackStateCompat playbackState = mediaConnection.getPlaybackState();
        if (playbackState == null) {
            return;
        }
        // Only pauses the bar at the current position; the bar stays visible.
        stopPlaybackView(playbackState.getPosition());
    }

    @Override
    public void onDisconnected() {
        mediaConnection.unSubscribe(String.valueOf(albumId), mediaControllerCallback);
        hidePlaybackView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_selected_album, container, false);
        // Views must be bound before the setup calls below, which all use bound fields.
        ButterKnife.bind(this, rootView);
        initPlaybackView();
        setTracksListViewAdapter();
        initSwipeRefreshLayout();
        return rootView;
    }

    private void initPlaybackView() {
        playbackView.setCallback(new PlaybackViewCallback());
        playbackView.setUpdateCallback(this::onSeekBarProgress);
    }

    private void initSwipeRefreshLayout() {
        // The spinner runs from view creation until the first children or error callback turns it
        // off.
        setLoadingEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Pull-to-refresh hides the spinner at once and sends the refresh command; nothing
            // here waits for its result.
            setLoadingEnabled(false);
            refresh();
        });
    }

    private void setLoadingEnabled(boolean isEnabled) {
        swipeRefreshLayout.setRefreshing(isEnabled);
    }

    private void setAlbumData(Bundle options) {
        // Null extras, such as a null error bundle or command result, leave the header unchanged.
        if (options == null) {
            return;
        }
        final String albumCoverURI = options.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
        String albumTitle = options.getString(MediaMetadataCompat.METADATA_KEY_ALBUM);
        String albumDate = options.getString(MediaMetadataCompat.METADATA_KEY_DATE);
        String albumCoverAspectRatio = options.getString("album_cover_aspect_ratio");
        setMusicAlbumViewContent(albumCoverURI, albumTitle, albumDate, albumCoverAspectRatio);
        // The click target gets a full-width image URL while the header thumbnail uses a
        // quarter-width one; e.g. a width of 1080 requests 1080 for the viewer and 270 for the
        // thumbnail.
        setAlbumCoverImageViewAction(Utils.getImageUrlByWidth(albumCoverURI, width));
    }

    private void setMusicAlbumViewContent(String albumCoverURI, String albumTitle, String albumDate, String albumCoverAspectRatio) {
        final AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(Utils.getImageUrlByWidth(albumCoverURI, width / 4))
                .build();
        // Float.valueOf throws if the ratio string is null or not numeric, so the extras must
        // carry a numeric album_cover_aspect_ratio.
        albumCoverImageView.setAspectRatio(Float.valueOf(albumCoverAspectRatio));
        albumCoverImageView.setController(draweeController);
        albumTitleTextView.setText(albumTitle);
        this.albumDate.setText(albumDate);
    }

    private void setTracksListViewAdapter() {
        tracksListViewAdapter = new TracksListViewAdapter(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        trackRecycler.setLayoutManager(layoutManager);
        trackRecycler.setAdapter(tracksListViewAdapter);
        trackRecycler.addItemDecoration(new DividerItemDecoration(getActivity(), layoutManager.getOrientation()));
    }

    private void setAlbumCoverImageViewAction(final String albumCoverURI) {
        albumCoverImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                NavigationRouter.Companion.openDismissibleSinglePhotoActivity(getActivity(), albumCoverURI);
            }
        });
    }

    private void goToSubscriptionScreen() {
        NavigationRouter.Companion.goToSubscriptionActivity(getActivity());
    }

    private boolean canPlaySong(UserDetails instance, String rate) {
        // A rate of "0" marks a free track that anyone can play; any other rate, including null,
        // needs a subscription or an artist/manager account.
        return "0".equals(rate) || instance.isSubscribed() || instance.isArtistOrManager();
    }

    private class SubscriptionCallback extends MediaBrowserCompat.SubscriptionCallback {

        @Override
        public void onChildrenLoaded(final String parentId, final List<MediaBrowserCompat.MediaItem> children) {
            // Fills the header and list, then hides the empty message even when children is empty.
            onLoadFromChildren(children);
            emptyTracksMessage.setVisibility(View.GONE);
        }

        @Override
        public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children, Bundle options) {
            // This variant hides the empty message but does not pass the children to the adapter.
            super.onChildrenLoaded(parentId, children, options);
            emptyTracksMessage.setVisibility(View.GONE);
        }

        @Override
        public void onError(String parentId, Bundle options) {
            super.onError(parentId, options);
            // Stops the spinner and fills the header from the error bundle, if any; the track list
            // and empty message are left as they were.
            setLoadingEnabled(false);
            setAlbumData(options);
        }

        @Override
        public void onError(String parentId) {
            super.onError(parentId);
            setLoadingEnabled(false);
            emptyTracksMessage.setVisibility(View.VISIBLE);

            // Fetch the album metadata separately so the album header can still be shown.
            Bundle extras = new Bundle();
            // parentId is the album ID string given to subscribe, so parsing it returns albumId,
            // e.g. "42" becomes 42.
            extras.putInt("album_id", Integer.parseInt(parentId));
            mediaConnection.sendCommand("fetch_album_meta", extras, new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    // The result bundle goes straight to setAlbumData, which ignores null.
                    setAlbumData(resultData);
                }
            });
        }
    }

    private void onLoadFromChildren(List<MediaBrowserCompat.MediaItem> children) {
        setLoadingEnabled(false);
        // An empty list stops the spinner but leaves the header and existing rows unchanged.
        if (children.isEmpty()) {
            return;
        }
        // The header is filled from the first track's extras only.
        setAlbumData(children.get(0).getDescription().getExtras());
        tracksListViewAdapter.refresh(children);
    }

    private void refresh() {
        Bundle extras = new Bundle();
        // The command name doubles as the extras key carrying the album ID; the ResultReceiver has
        // no override, so any reply is dropped.
        extras.putInt("command-refresh_album", albumId);
        mediaConnection.sendCommand("command-refresh_album", extras, new ResultReceiver(null));
    }

    @Override
    public void updatePremiumViews() {
        // Rebinding every row re-reads the user's subscription state, which refreshes the lock
        // icons.
        tracksListViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(MediaBrowserCompat.MediaItem mediaItem, int position, String itemRate) {
        // Taps do nothing while offline.
        if (!Utils.isConnectedToInternet()) {
            return;
        }

        UserDetails userDetails = UserDetails.getInstance();
        final boolean canPlaySong = canPlaySong(userDetails, itemRate);
        if (canPlaySong) {
            // The item's extras must be non-null. If they name none of the three outside services,
            // the track plays in the app at once; otherwise the picker offers those services, with
            // this fragment as the play-in-app listener.
            if (mediaItem.getDescription().getExtras().getString("Apple Music") == null
                    && mediaItem.getDescription().getExtras().getString("Google Music") == null
                    && mediaItem.getDescription().getExtras().getString("Spotify") == null) {
                playbackProvider.playForItem(mediaItem);
                showPlaybackView(mediaItem, POSITION_START);
            } else {
                ServicesPickerDialog servicesPickerDialog = new ServicesPickerDialog(getActivity());
                servicesPickerDialog.setServicesUri(mediaItem);
                servicesPickerDialog.setMediaItem(mediaItem);
                servicesPickerDialog.setPosition(position);
                servicesPickerDialog.show();
                servicesPickerDialog.setPlayInAppButtonListener(this);
            }
        } else {
            // Tracks the user may not play lead to the subscription screen.
            goToSubscriptionScreen();
        }
    }

    private void showPlaybackView(MediaMetadataCompat mediaMetadata, final long currentPosition, boolean isPlaying) {
        // Uses the metadata's display title and the caller's playing flag.
        showPlaybackView(mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE), currentPosition, isPlaying);
    }

    private void showPlaybackView(MediaBrowserCompat.MediaItem mediaItem, final long currentPosition) {
        // A track started from a tap is always shown as playing, beginning at POSITION_START.
        showPlaybackView(mediaItem.getDescription().getTitle(), currentPosition, true);
    }

    private void showPlaybackView(final CharSequence songTitle, final long currentPosition, final boolean isPlaying) {
        playbackView.setVisibility(View.VISIBLE);
        playbackView.setSongTitle(songTitle);
        if (isPlaying) {
            startPlaybackView(currentPosition);
        } else {
            stopPlaybackView(currentPosition);
        }
    }

    private void startPlaybackView(long currentPosition) {
        playbackView.play(currentPosition);
    }

    private void stopPlaybackView(long currentPosition) {
        playbackView.pause(currentPosition);
    }

    private class PlaybackViewCallback implements MusicPlaybackView.Callback {

        @Override
        public void onSeekTo(long seekPosition) {
            playbackProvider.seekTo(seekPosition);
        }

        @Override
        public void onPause() {
            playbackProvider.pause();
        }

        @Override
        public void onPlay() {
            // If the player is STOPPED but the bar shows progress, it resumes and seeks back to
            // the state's position; e.g. stopped at 30000 ms with bar progress above 0 calls
            // play() and then seekTo(30000).
            final PlaybackStateCompat playbackState = mediaConnection.getPlaybackState();
            if (isPlayerStopped(playbackState)) {
                playWithSeek(playbackState);
            } else {
                play();
            }
        }
    }

    private class MediaControllerCallback extends MediaControllerCompat.Callback {
        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            // Null metadata and a duration of -1 are ignored by setMaxDuration.
            setMaxDuration(metadata);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            updateMediaViewByState(state);
        }
    }

    private void onSeekBarProgress() {
        final PlaybackStateCompat playbackState = mediaConnection.getPlaybackState();
        // Progress is pushed only in STATE_PLAYING; a null state or any other state sends nothing.
        if (isPlaying(playbackState)) {
            playbackView.updateProgress(playbackState.getPosition(), playbackState.getLastPositionUpdateTime(), playbackState.getPlaybackSpeed());
        }
    }

    private boolean isPlaying(PlaybackStateCompat playbackState) {
        return playbackState != null && playbackState.getState() == PlaybackStateCompat.STATE_PLAYING;
    }

    private void updateMediaViewByState(PlaybackStateCompat state) {
        if (state == null) {
            return;
        }

        switch (state.getState()) {
            case PlaybackStateCompat.STATE_PLAYING:
                // Re-reads state and metadata from the connection instead of using this argument.
                showPlaybackView();
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                // Swallows one pause report after playWithSeek and resets the flag; later pauses
                // stop the bar as usual.
                if (isPlayerStartedWithSeek) {
                    isPlayerStartedWithSeek = false;
                    break;
                }
                stopPlaybackView(state.getPosition());
                break;
            case PlaybackStateCompat.STATE_NONE:
            case PlaybackStateCompat.STATE_STOPPED:
            // Buffering also pauses the bar; states not listed, such as STATE_ERROR, leave the bar
            // unchanged.
            case PlaybackStateCompat.STATE_BUFFERING:
                stopPlaybackView(state.getPosition());
                break;
        }
    }

    @Override
    public void onNetworkAlive() {

    }

    @Override
    public void playInApp(MediaBrowserCompat.MediaItem mediaItem, int position) {
        // Same in-app path as a direct tap on a track with no outside services.
        playbackProvider.playForItem(mediaItem);
        showPlaybackView(mediaItem, POSITION_START);
    }

    private void setMaxDuration(MediaMetadataCompat metadata) {
        if (metadata == null) {
            return;
        }
        final long duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        // A duration of -1 is skipped, leaving the bar's maximum as it was; the int cast keeps
        // only the low 32 bits of durations above Integer.MAX_VALUE.
        if (duration != -1) {
            playbackView.setMaxDuration((int) duration);
        }
    }

    private void play() {
        playbackProvider.play();
    }

    private void playWithSeek(PlaybackStateCompat playbackState) {
        // The flag is set before play(), so a pause report that follows the resume is ignored.
        isPlayerStartedWithSeek = true;
        play();
        playbackProvider.seekTo(playbackState.getPosition());
    }

    private boolean isPlayerStopped(PlaybackStateCompat playbackState) {
        // STOPPED alone is not enough: the bar must show progress above zero, so a player stopped
        // at the start is played without a seek.
        return playbackState != null && playbackState.getState() == PlaybackStateCompat.STATE_STOPPED && playbackView.getProgress() > 0;
    }
}
