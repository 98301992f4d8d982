/*
 * Shows the children of the media browser root as a two-column album grid with pull to refresh and
 * an empty-list message. On attach it takes the shared MediaBrowserConnection from the host
 * activity. It subscribes to the root either in onStart, when already connected, or in
 * onConnected, when the connection arrives later, and it unsubscribes in onStop. Loaded items flow
 * through SubscriptionCallback into the adapter or into an error dialog. A tapped album id is
 * parsed as an integer and handed to NavigationRouter to open the album screen.
 */
package com.talnotec.app.main.music.albums;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnotec.app.R;
import com.talnotec.app.common.BaseFragment;
import com.talnotec.app.dialogs.ErrorDialog;
import com.talnotec.app.main.IOnFocusListenable;
import com.talnotec.app.main.navigation.NavigationRouter;
import com.talnotec.app.main.widget.GridItemDecoration;
import com.talnotec.app.music.GigMusicProvider;
import com.talnotec.app.music.MediaBrowserConnection;
import com.talnotec.app.music.MediaConnectionProvider;
import com.talnotec.app.music.OnServiceConnection;
import com.talnotec.app.utility.Utils;

import java.util.List;

import kotlin.Unit;

public class AlbumsGridFragment extends BaseFragment implements IOnFocusListenable, MusicGridViewAdapter.ActionCallback,
        OnServiceConnection {

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.no_albums_message)
    TextView noAlbumsMessage;

    @BindView(R.id.music_grid_view)
    RecyclerView gridRecycler;

    private static final int NUMBER_OF_COLUMNS = 2;
    private static final String TAG = "AlbumsGridFragment";
    private MusicGridViewAdapter musicGridAdapter;

    private MediaBrowserConnection mediaConnection;
    private MediaControllerCallback mediaControllerCallback;

    /**
     * Holds the root id of the active subscription; it stays null until onConnected runs, so
     * onDisconnected skips unsubscribing before then.
     */
    private String currentMediaId = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttach();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onAttach();
    }

    /**
     * The host activity must implement MediaConnectionProvider, or this cast throws
     * ClassCastException; both onAttach overloads route here.
     */
    private void onAttach() {
        this.mediaConnection = ((MediaConnectionProvider) getActivity()).getMediaConnection();
        this.mediaControllerCallback = new MediaControllerCallback();
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStop reuses onDisconnected so the subscription is dropped while the fragment is
        // stopped; onStart or onConnected subscribes again.
        onDisconnected();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This covers a connection that was already open before the fragment started; otherwise
        // the subscription waits for the onConnected callback.
        if (this.mediaConnection != null && this.mediaConnection.isConnected()) onConnected();
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {}

    @Override
    public void onDisconnected() {
        if (this.mediaConnection != null && currentMediaId != null) this.mediaConnection
                .unSubscribe(currentMediaId, this.mediaControllerCallback);
    }

    @Override
    public void onConnected() {
        // Skips subscribing when the fragment is no longer attached, since the callbacks would
        // touch views and resources.
        if (isDetached()) return;
        if (this.mediaConnection != null) {
            // The root id is stored before subscribing so that onDisconnected later unsubscribes
            // the same id with the same controller callback.
            final String root = currentMediaId = this.mediaConnection.getRoot();
            this.mediaConnection.subscribe(root, new SubscriptionCallback(), this.mediaControllerCallback);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_albums_grid, container, false);
        ButterKnife.bind(this, rootView);
        initGridRecycler();
        // Pull to refresh is wired, and the spinner started, only when the network is up at view
        // creation; onLoadFromChildren or onLoadFromChildrenError stops the spinner.
        if (this.networkStateObserver.isConnected(getActivity())) setSwipeRefreshLayoutAction();
        return rootView;
    }

    private void initGridRecycler() {
        int screenWidth = Utils.getScreenWidth(getActivity());
        musicGridAdapter = new MusicGridViewAdapter(screenWidth, this);
        gridRecycler.addItemDecoration(new GridItemDecoration(getResources()
                .getDimensionPixelSize(R.dimen.grid_spacing_size), NUMBER_OF_COLUMNS));
        gridRecycler.setLayoutManager(new GridLayoutManager(getActivity(), NUMBER_OF_COLUMNS));
        gridRecycler.setAdapter(musicGridAdapter);

    }

    private void setSwipeRefreshLayoutAction() {
        setLoadingEnabled(true);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once instead of waiting for the reload; new items still
                // arrive only through SubscriptionCallback.
                setLoadingEnabled(false);
                refresh();
            }
        });
    }

    private void setLoadingEnabled(final boolean isLoading) {
        mSwipeRefreshLayout.setRefreshing(isLoading);
    }

    private void refresh() {
        // This is a no-op until onAttach has set the connection.
        if (this.mediaConnection != null) this.mediaConnection.sendCommand("command-refresh_album_list");
    }

    private void onLoadFromChildren(final List<MediaBrowserCompat.MediaItem> children) {
        setLoadingEnabled(false);
        // replaceAll also shows or hides noAlbumsMessage depending on whether children is empty.
        musicGridAdapter.replaceAll(children, noAlbumsMessage);
    }

    private void onLoadFromChildrenError() {
        setLoadingEnabled(false);

        ErrorDialog.newInstance(getContext())
                .displayError(getString(R.string.something_went_wrong),
                        getString(R.string.try_again_later));
    }

    @Override
    public void onItemClick(final String albumId) {
        // Album ids must be decimal integers; a non-numeric media id makes Integer.parseInt throw
        // NumberFormatException.
        NavigationRouter.Companion.goToMusicAlbumActivity(Integer.parseInt(albumId), getActivity());
    }

    @Override
    public void onNetworkAlive() {
        refresh();
    }

    @Override
    public void handleAssetId(String assetId) {
        // This looks the album up by asset id and, on success, opens it through onItemClick with
        // that same id; on failure it shows the error's localized message. super.handleAssetId
        // runs right away, without waiting for either callback.
        new GigMusicProvider().getAlbum(assetId, album -> {
            onItemClick(assetId);
            return Unit.INSTANCE;
        }, error -> {
            ErrorDialog.newInstance(getContext())
                    .displayError(getString(R.string.something_went_wrong),
                            error.getLocalizedMessage());

            return Unit.INSTANCE;
        });

        super.handleAssetId(assetId);
    }

    /**
     * This callback is created anew for each subscription; its results pass to onLoadFromChildren
     * or onLoadFromChildrenError.
     */
    private class SubscriptionCallback extends MediaBrowserCompat.SubscriptionCallback {
        @Override
        public void onChildrenLoaded(@NonNull String parentId, @NonNull final List<MediaBrowserCompat.MediaItem> children) {
            onLoadFromChildren(children);
        }

        @Override
        public void onError(@NonNull String id) {
            onLoadFromChildrenError();
        }
    }

    /**
     * Both overrides only defer to the base class; the instance serves as the paired callback for
     * subscribe and unSubscribe.
     */
    private class MediaControllerCallback extends MediaControllerCompat.Callback {
        @Override
        public void onPlaybackStateChanged(final PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);
        }

        @Override
        public void onMetadataChanged(final MediaMetadataCompat metadata) {
            super.onMetadataChanged(metadata);
        }
    }
}
