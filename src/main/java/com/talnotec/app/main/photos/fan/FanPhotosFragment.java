/*
 * Shows fan photos in a two-column staggered grid with pull-to-refresh and loading of further
 * batches on scroll. Attaching creates a FanPhotosPresenterImpl bound to this fragment, and
 * detaching unsubscribes it. Once the view exists, the recycler, adapter and scroll listener are
 * set up and a clean load starts, and fetched photos go into the adapter through addPhotos.
 * Tapping an open photo opens the photo viewer, tapping a locked one opens the subscription
 * screen, and an authentication error logs the user out.
 */
package com.talnotec.app.main.photos.fan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnotec.app.R;
import com.talnotec.app.main.homefeed.data.GalleryImage;
import com.talnotec.app.main.navigation.NavigationRouter;
import com.talnotec.app.main.photos.BasePhotosFragment;
import com.talnotec.app.main.photos.InfiniteScrollListener;
import com.talnotec.app.main.photos.PhotoViewerActivity;

import java.util.List;

public class FanPhotosFragment extends BasePhotosFragment implements FanPhotosView {

    private static final int NR_OF_GRID_COLUMNS = 2;

    @BindView(R.id.photos_recycler)
    RecyclerView photosRecycler;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.no_photos_message)
    TextView noPhotosMessage;

    private FanPhotosAdapter photosAdapter;

    private InfiniteScrollListener scrollListener;

    public static FanPhotosFragment newInstance(String savedAssetId) {
        Bundle args = new Bundle();
        // The asset id is kept in the fragment arguments under the key assetId.
        args.putString("assetId", savedAssetId);

        FanPhotosFragment photosFragment = new FanPhotosFragment();
        photosFragment.setArguments(args);
        return photosFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both attach overloads create the presenter, so it exists whichever of the two the
        // platform calls.
        init();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        init();
    }

    private void init() {
        photosPresenter = new FanPhotosPresenterImpl(this);
    }

    @Override
    public void onDetach() {
        // The presenter's subscriptions are released before the fragment itself is detached.
        photosPresenter.unSubscribe();
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photos_fan, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: cleanPhotoLoad uses the adapter and scroll listener that setupRecycler
        // creates, and would hit null fields if it ran first.
        setupRecycler();
        setupSwipeToRefreshLayout();
        cleanPhotoLoad();
    }

    private void setupRecycler() {

        StaggeredGridLayoutManager layoutManager
                = new StaggeredGridLayoutManager(NR_OF_GRID_COLUMNS, RecyclerView.VERTICAL);

        scrollListener = new InfiniteScrollHandler(layoutManager);
        photosAdapter = new FanPhotosAdapter(new PhotoActionListener());

        photosRecycler.setAdapter(photosAdapter);
        photosRecycler.setLayoutManager(layoutManager);

        photosRecycler.addOnScrollListener(scrollListener);
    }

    private void setupSwipeToRefreshLayout() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is turned off before reloading, because setLoadingState turns
                // it off rather than on when loading starts while it is already showing.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                cleanPhotoLoad();
            }
        });
    }

    @Override
    protected void cleanPhotoLoad() {
        // The grid is emptied and the scroll listener reset before a forced load, so the new
        // results replace the old ones instead of extending them.
        photosAdapter.clear();
        scrollListener.reset();

        loadPhotos(true);
    }

    @Override
    public void onNoPhotosAvailable() {
        // The empty message appears only when nothing is shown, so an empty later batch leaves the
        // loaded photos in place.
        if (photosAdapter.getItemCount() > 0)
            return;

        noPhotosMessage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setLoadingState(boolean isLoading) {
        // Example: a start of loading while the spinner is off shows it, but a start while it is
        // on, or any end of loading, turns it off.
        isLoading = isLoading && !swipeRefreshLayout.isRefreshing();

        swipeRefreshLayout.setRefreshing(isLoading);
    }

    @Override
    protected boolean hasPhotosLoaded() {
        return photosAdapter.getItemCount() > 0;
    }

    @Override
    protected void addPhotos(List<GalleryImage> photos) {
        photosAdapter.addAll(photos);
    }

    @Override
    protected void loadPhotos(boolean shouldForceRefresh) {
        // The request always uses the prev direction, and hiding the message here clears a notice
        // left by an earlier empty result.
        photosPresenter.getPhotos("prev", shouldForceRefresh);
        noPhotosMessage.setVisibility(View.GONE);
    }

    @Override
    public void unSubscribe() {
        photosPresenter.unSubscribe();
    }

    private void openImageViewerGallery(String imageId, int position) {

        // The viewer gets the tapped id and position plus this id, which is empty for the first
        // three positions.
        String firstImageId = photosAdapter.getFirstImageIdToBeLoaded(position);
        PhotoViewerActivity.openActivityForResult(getActivity(), imageId, position, firstImageId);
    }

    @Override
    public void onAuthenticationError(String errorMessage) {
        logout();
    }

    private class PhotoActionListener implements FanPhotosAdapter.PhotoActionCallback {

        @Override
        public void onPremiumImageClick(String imageId) {
            NavigationRouter.Companion.goToSubscriptionActivity(getActivity());
        }

        @Override
        public void onImageClick(String imageId, int position) {
            openImageViewerGallery(imageId, position);
        }
    }

    private class InfiniteScrollHandler extends InfiniteScrollListener {

        InfiniteScrollHandler(StaggeredGridLayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override
        public void onLoadNext(RecyclerView view, int page, int totalItemsCount) {
            // Page and item counts are ignored, and the no-argument loadPhotos from the base
            // fragment fetches the next batch.
            loadPhotos();
        }
    }
}
