/*
 * Shows an artist's photos in a two-column staggered grid with paging and pull-to-refresh, and
 * lets the user delete a photo or use it for a wall post. The presenter fetches pages and reports
 * results back through the view callbacks. Each result is added to the adapter, and checkState
 * then picks a mode. updateState is the single place that keeps the two toggle texts, their
 * enabled flag and the adapter's mode in step. When opened from the make-a-post screen, the
 * fragment stays in posting mode and writes the chosen photo into the shared NewPost before
 * finishing.
 */
package com.talnotec.app.main.photos.artist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnotec.app.R;
import com.talnotec.app.dialogs.WarningDialog;
import com.talnotec.app.main.homefeed.data.GalleryImage;
import com.talnotec.app.main.homefeed.makepost.NewPost;
import com.talnotec.app.main.homefeed.makepost.PostBundleBuilder;
import com.talnotec.app.main.navigation.NavigationRouter;
import com.talnotec.app.main.photos.BasePhotosFragment;
import com.talnotec.app.main.photos.InfiniteScrollListener;
import com.talnotec.app.main.photos.PhotoViewerActivity;
import com.talnotec.app.utility.Utils;

import java.util.List;

public class ArtistPhotosFragment extends BasePhotosFragment implements ArtistPhotosView {
	/**
	 * Used as the span count of the vertical staggered grid.
	 */
	private static final int NR_OF_GRID_COLUMNS = 2;

	private ArtistPhotosAdapter photosAdapter;
	private InfiniteScrollListener scrollListener;
	@BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout swipeRefreshLayout;
	@BindView(R.id.delete_photo_text) TextView deletePhotoText;
	@BindView(R.id.post_to_wall_text) TextView postToWallText;
	@BindView(R.id.no_photos_message) TextView noPhotosMessage;
	@BindView(R.id.photos_recycler) RecyclerView photosRecycler;

	/**
	 * Read once from the "fromPost" argument, and used by checkState, onNetworkAlive and
	 * onPostRequest.
	 */
	private boolean isFragmentOpenFromPostFragment;

	/**
	 * The keys here must match the ones read back; initComponents reads "fromPost".
	 */
	public static ArtistPhotosFragment newInstance(boolean openFromPostFragment, String artistId) {
		Bundle args = new Bundle();
		args.putBoolean("fromPost", openFromPostFragment);
		args.putString("assetId", artistId);

		ArtistPhotosFragment artistPhotosFragment = new ArtistPhotosFragment();
		artistPhotosFragment.setArguments(args);
		return artistPhotosFragment;
	}

	/**
	 * Both attach overloads run initComponents, so the presenter and flag are set whichever of
	 * them the platform calls.
	 */
	@Override public void onAttach(Activity activity) {
		super.onAttach(activity);
		initComponents();
	}

	@Override public void onAttach(Context context) {
		super.onAttach(context);
		initComponents();
	}

	/**
	 * Unsubscribing before super stops the provider from calling back into a detached fragment.
	 */
	@Override public void onDetach() {
		photosPresenter.unSubscribe();
		super.onDetach();
	}

	private void initComponents() {
		// The presenter keeps this fragment as its view.
		photosPresenter = new ArtistPhotosPresenterImpl(this);

		Bundle args = getArguments();
		// Without arguments, the flag stays false and the fragment opens in its normal mode.
		if (args != null) {
			isFragmentOpenFromPostFragment = args.getBoolean("fromPost");
		}
	}

	/**
	 * If delete is already selected, a click goes back to NORMAL; otherwise it enters DELETING and
	 * clears the post-to-wall selection.
	 */
	@OnClick(R.id.delete_photo_text)
	void onDeletePhotoTextClick() {
		// toggle between delete mode and default
		updateState(!deletePhotoText.isSelected() ? ArtistPhotosAdapter.STATE_DELETING : ArtistPhotosAdapter.STATE_NORMAL);
	}

	/**
	 * Mirrors the delete toggle: a selected post-to-wall text returns to NORMAL, otherwise the
	 * fragment enters POSTING.
	 */
	@OnClick(R.id.post_to_wall_text)
	void onPostToWallTextClick() {
		// toggle between post-to-wall mode and default
		updateState(postToWallText.isSelected() ? ArtistPhotosAdapter.STATE_NORMAL : ArtistPhotosAdapter.STATE_POSTING);
	}

	/**
	 * Only the toggle selection and enabled state change here; the adapter receives the same state
	 * afterwards in every case. An unknown state skips the toggle changes but is still passed to
	 * the adapter.
	 */
	private void updateState(int state) {
		switch (state) {
		case ArtistPhotosAdapter.STATE_NORMAL:
			postToWallText.setSelected(false);
			deletePhotoText.setSelected(false);
			setTopActionControls(true);
			break;
		case ArtistPhotosAdapter.STATE_POSTING:
			postToWallText.setSelected(true);
			deletePhotoText.setSelected(false);
			setTopActionControls(true);
			break;
		case ArtistPhotosAdapter.STATE_DELETING:
			postToWallText.setSelected(false);
			deletePhotoText.setSelected(true);
			setTopActionControls(true);
			break;
		// With no network or no content, both toggles are cleared and disabled.
		case ArtistPhotosAdapter.STATE_NO_NETWORK:
		case ArtistPhotosAdapter.STATE_NO_CONTENT:
			postToWallText.setSelected(false);
			deletePhotoText.setSelected(false);
			setTopActionControls(false);
			break;
		default:
			break;
		}
		photosAdapter.updateState(state);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_photos_artist, container, false);
		// Binding the layout fills the @BindView fields; they stay null until this runs.
		ButterKnife.bind(this, v);
		return v;
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// setupRecycler must run before cleanPhotoLoad, because it creates the adapter and scroll
		// listener that cleanPhotoLoad uses.
		setupRecycler();
		setupSwipeToRefreshLayout();
		cleanPhotoLoad();
	}

	@Override public void onResume() {
		super.onResume();
		checkState();
	}

	/**
	 * Modes are chosen in priority order. Post entry comes first, then an empty list. After that,
	 * an existing delete or post selection is kept. Otherwise the mode depends on connectivity:
	 * NORMAL when online, NO_NETWORK when offline. For example, a filled list with delete selected
	 * stays in DELETING.
	 */
	private void checkState() {
		if (isFragmentOpenFromPostFragment) {
			//When opened from the make a post screen, always use post mode and hide the action controls.
			updateState(ArtistPhotosAdapter.STATE_POSTING);
			hideControlsNotEnabledForPostEntry();
		} else {
			// NO_CONTENT wins over any selection, so an empty grid always has disabled toggles.
			if (photosAdapter.getItemCount() == 0) {
				updateState(ArtistPhotosAdapter.STATE_NO_CONTENT);
			} else {
				if (deletePhotoText.isSelected()) {
					updateState(ArtistPhotosAdapter.STATE_DELETING);
				} else if (postToWallText.isSelected()) {
					updateState(ArtistPhotosAdapter.STATE_POSTING);
				} else {
					updateState(Utils.isConnectedToInternet() ? ArtistPhotosAdapter.STATE_NORMAL : ArtistPhotosAdapter.STATE_NO_NETWORK);
				}
			}
		}
	}

	private void hideControlsNotEnabledForPostEntry() {
		postToWallText.setVisibility(View.GONE);
		deletePhotoText.setVisibility(View.GONE);
	}

	/**
	 * Clearing before the forced load keeps new results from being appended to stale ones, and the
	 * listener reset lets paging start over.
	 */
	@Override protected void cleanPhotoLoad() {
		photosAdapter.clear();
		scrollListener.reset();
		loadPhotos(true);
	}

	@Override protected boolean hasPhotosLoaded() {
		return photosAdapter.getItemCount() > 0;
	}

	@Override protected void addPhotos(List<GalleryImage> photos) {
		// The mode is checked again after each page, so the first non-empty page moves the
		// fragment out of NO_CONTENT.
		photosAdapter.addAll(photos);
		checkState();
	}

	@Override protected void loadPhotos(boolean forceRefresh) {
		// The empty message is hidden as soon as a request starts; onNoPhotosAvailable shows it
		// again if the list is still empty.
		photosPresenter.getPhotos("prev", forceRefresh);
		noPhotosMessage.setVisibility(View.GONE);
	}

	private void setupSwipeToRefreshLayout() {
		swipeRefreshLayout.setOnRefreshListener(() -> {
			// The spinner is stopped straight away here; setLoadingState drives it while the
			// request runs.
			if (swipeRefreshLayout.isRefreshing()) {
				swipeRefreshLayout.setRefreshing(false);
			}
			cleanPhotoLoad();
		});
	}

	private void setupRecycler() {
		StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(NR_OF_GRID_COLUMNS, StaggeredGridLayoutManager.VERTICAL);
		scrollListener = new InfiniteScrollHandler(gridLayoutManager);
		photosAdapter = new ArtistPhotosAdapter(new PhotoActionListener());
		photosRecycler.setAdapter(photosAdapter);
		photosRecycler.setLayoutManager(gridLayoutManager);
		photosRecycler.addOnScrollListener(scrollListener);
	}

	/**
	 * The cast is needed because deletePhoto is declared only on the artist presenter interface.
	 * The delete runs only on confirm; cancel does nothing.
	 */
	private void showDeletePhotoWarningDialog(String photoId) {
		WarningDialog dialog = new WarningDialog(getActivity(), new WarningDialog.ActionCallback() {
			@Override public void onConfirm() {
				((ArtistPhotosPresenter) photosPresenter).deletePhoto(photoId);
			}

			@Override public void onCancel() {

			}
		});
		dialog.show();
	}

	@Override protected void setLoadingState(boolean showLoading) {
		// The spinner starts only when loading is requested and it is not already spinning; every
		// other case passes false.
		swipeRefreshLayout.setRefreshing(showLoading && !swipeRefreshLayout.isRefreshing());
	}

	/**
	 * Removing the last photo shows the empty message and disables the toggles.
	 */
	@Override public void onPhotoDeleted(String photoId) {
		photosAdapter.removeImage(photoId);
		if (photosAdapter.getItemCount() == 0) {
			noPhotosMessage.setVisibility(View.VISIBLE);
			updateState(ArtistPhotosAdapter.STATE_NO_CONTENT);
		}
	}

	@Override public void onError(String message) {
		showErrorDialog(message);
		// After a general error, the fragment resets to NORMAL and both toggles are enabled again.
		// A delete error, below, keeps the current mode.
		updateState(ArtistPhotosAdapter.STATE_NORMAL);
	}

	@Override public void onPhotoDeleteError(String message) {
		showErrorDialog(message);
	}

	@Override public void onNoPhotosAvailable() {
		// A later empty page must not replace photos that are already shown with the empty
		// message.
		if (photosAdapter.getItemCount() > 0) {
			return;
		}

		noPhotosMessage.setVisibility(View.VISIBLE);
		updateState(ArtistPhotosAdapter.STATE_NO_CONTENT);
	}

	@Override public void onNetworkDown() {
		super.onNetworkDown();
		updateState(ArtistPhotosAdapter.STATE_NO_NETWORK);
	}

	/**
	 * When the network returns, the mode is reset to POSTING or NORMAL. Any delete selection is
	 * dropped.
	 */
	@Override public void onNetworkAlive() {
		super.onNetworkAlive();
		if (isFragmentOpenFromPostFragment) {
			updateState(ArtistPhotosAdapter.STATE_POSTING);
		} else {
			updateState(ArtistPhotosAdapter.STATE_NORMAL);
		}
	}

	@Override public void unSubscribe() {
		photosPresenter.unSubscribe();
	}

	private void setTopActionControls(boolean isEnabled) {
		postToWallText.setEnabled(isEnabled);
		deletePhotoText.setEnabled(isEnabled);
	}

	private class InfiniteScrollHandler extends InfiniteScrollListener {

		InfiniteScrollHandler(StaggeredGridLayoutManager layoutManager) {
			super(layoutManager);
		}

		/**
		 * Calls the base class's no-argument loadPhotos; the counts passed in here are not used.
		 */
		@Override public void onLoadNext(RecyclerView view, int itemsCount, int pageSize) {
			loadPhotos();
		}
	}

	private class PhotoActionListener implements ArtistPhotosAdapter.PhotoActionListener {
		@Override public void onDeleteRequest(String photoId) {
			showDeletePhotoWarningDialog(photoId);
		}

		@Override public void onPostRequest(String photoId, String photoUrl, float ratio) {
			// In post entry, the photo goes into the shared draft and this screen closes.
			// Otherwise a new make-a-post screen opens with the photo.
			if (isFragmentOpenFromPostFragment) {
				updateCurrentPost(photoId, photoUrl, ratio);
			} else {
				openNewPostFragment(photoId, photoUrl, ratio);
			}
		}

		@Override public void onImageClick(String assetId, int position) {
			openImageViewerGallery(assetId, position);
		}
	}

	private void updateCurrentPost(String photoId, String photoUrl, float ratio) {
		// The URL is rewritten for the device's screen width before it is stored.
		photoUrl = Utils.getImageUrlByWidth(photoUrl, Utils.getScreenWidth(getActivity()));
		NewPost.getInstance().setMediaUrl(photoUrl);
		NewPost.getInstance().setMediaID(photoId);
		NewPost.getInstance().setSource(NewPost.TYPE_PHOTO_FROM_APP);
		NewPost.getInstance().setFileType(NewPost.NO_FORMAT);
		NewPost.getInstance().setRatio(ratio);
		// Finishing returns to the post screen, which reads the NewPost values set just above.
		getActivity().finish();
	}

	private void openNewPostFragment(String photoId, String photoUrl, float ratio) {
		photoUrl = Utils.getImageUrlByWidth(photoUrl, Utils.getScreenWidth(getActivity()));
		Bundle args = new PostBundleBuilder().mediaType(NewPost.TYPE_PHOTO_FROM_APP).mediaId(photoId).mediaUrl(photoUrl).ratio(ratio).build();
		NavigationRouter.Companion.goToMakeAPostActivity(args, getActivity());
	}

	private void openImageViewerGallery(String assetId, int position) {
		// The adapter gives the id of the first image the viewer should load, based on the tapped
		// position.
		String nextImageId = photosAdapter.getFirstImageIdToBeLoaded(position);
		PhotoViewerActivity.openActivityForResult(getActivity(), assetId, position, nextImageId);
	}
}
