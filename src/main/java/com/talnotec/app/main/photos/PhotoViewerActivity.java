/*
 * A full-screen pager of gallery photos that opens at a chosen image and loads more photos in
 * either direction as the user swipes. onCreate reads the selected image, its position and the
 * anchor image id from saved state or the launch extras, builds the adapter and page listener,
 * then asks the presenter for the "prev" page. Presenter callbacks feed results into
 * addPhotosToImageViewerGallery, which uses lastRequestDirection to choose which side of the list
 * grows, and attaches the adapter to the pager on the first result. The screen closes through the
 * close button, a finished vertical drag, the premium button (which also sets a result), or an
 * authentication error that logs the user out.
 */
package com.talnotec.app.main.photos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnotec.app.R;
import com.talnotec.app.account.AccountCredentials;
import com.talnotec.app.authentication.ui.pager.ViewPagerActivity;
import com.talnotec.app.dialogs.ErrorDialog;
import com.talnotec.app.fcm.FCMMain;
import com.talnotec.app.main.homefeed.data.GalleryImage;
import com.talnotec.app.main.photos.adapters.InfinitePageChangesListener;
import com.talnotec.app.main.photos.adapters.PhotoPagerAdapter;
import com.talnotec.app.main.photos.fan.FanPhotosPresenter;
import com.talnotec.app.main.photos.fan.FanPhotosPresenterImpl;
import com.talnotec.app.main.photos.fan.FanPhotosView;
import com.talnotec.app.main.widget.DragLayout;
import com.talnotec.app.main.widget.mediaContentViewer.DismissibleViewPager;
import com.talnotec.app.main.widget.mediaContentViewer.ZoomableImage;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;

import java.util.List;

public class PhotoViewerActivity extends AppCompatActivity implements View.OnClickListener, FanPhotosView {

    //region Constants

    private static final String SELECTED_IMAGE_ID = "selected_image_id";
    private static final String SELECTED_IMAGE_POSITION = "selected_position";
    private static final String LAST_IMAGE_ID_FOR_REQUEST = "last_image_id";

    /**
     * This is the layout alpha when no drag is in progress, and drag progress is subtracted from
     * it.
     */
    private static final float ALPHA_OPAQUE = 1f;

    //endregion

    //region Views

    @BindView(R.id.media_viewer_pager)
    DismissibleViewPager imageGalleryViewPager;
    @BindView(R.id.view_pager_close_button)
    ImageView closeButton;
    @BindView(R.id.drag_parent)
    DragLayout dragLayout;

    //endregion

    //region Fields

    private String selectedImageId;
    private int selectedImagePosition;

    /**
     * Holds "prev" or "next" for the most recent request, and decides which side of the list the
     * next presenter answer is added to.
     */
    private String lastRequestDirection;
    /**
     * This is the image id sent with each request. It comes from the extras or saved state at
     * first, then from the adapter before each paging request.
     */
    private String lastImageIdForRequest;

    private FanPhotosPresenter photosPresenter;
    private PhotoPagerAdapter photoPagerAdapter;
    private InfinitePageChangesListener pageChangeListener;

    private int screenWidth;

    //endregion

    //region Public Methods

    public static void openActivityForResult(Activity activity,
                                             String selectedImageId,
                                             int selectedImagePosition,
                                             String lastImageId) {
        Intent activityIntent = new Intent(activity, PhotoViewerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(SELECTED_IMAGE_ID, selectedImageId);
        bundle.putInt(SELECTED_IMAGE_POSITION, selectedImagePosition);
        bundle.putString(LAST_IMAGE_ID_FOR_REQUEST, lastImageId);
        activityIntent.putExtras(bundle);
        // Started for a result so the caller can receive the one built in setActivityResult when
        // the premium button is pressed.
        activity.startActivityForResult(activityIntent, 3);
    }

    //endregion

    //region Lifecycle Methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer);
        ButterKnife.bind(this);

        // Saved state is checked first, so a recreated screen reopens at the image last viewed
        // rather than the one passed at launch. With neither source, the id fields stay null and
        // the position stays 0.
        if (savedInstanceState != null) {
            processExtraData(savedInstanceState);
        } else if (hasExtraData()) {
            processExtraData();
        }

        // Must run after the extras are read, because the adapter is built from
        // selectedImagePosition and selectedImageId.
        initComponents();

        // The first load is always "prev" and anchored at lastImageIdForRequest, so its photos are
        // appended to the end of the list.
        requestPhotos("prev");
    }

    private void initComponents() {
        screenWidth = Utils.getScreenWidth(this);
        photosPresenter = new FanPhotosPresenterImpl(this);
        // Set to match the "prev" request issued in onCreate.
        lastRequestDirection = "prev";

        closeButton.setOnClickListener(this);

        // The adapter is created before the page listener because the listener wraps it. Both must
        // exist before the first result reaches configureViewPager.
        initialiseImageViewerAdapter();
        pageChangeListener = getOnPageChangeListener();
        dragLayout.setOnDragListener(new DragHandler());
    }

    //region Process Extra Data

    private boolean hasExtraData() {
        return getIntent().getExtras() != null;
    }

    private void processExtraData() {
        processExtraData(getIntent().getExtras());
    }

    private void processExtraData(Bundle data) {
        selectedImageId = data.getString(SELECTED_IMAGE_ID);
        selectedImagePosition = data.getInt(SELECTED_IMAGE_POSITION);
        lastImageIdForRequest = data.getString(LAST_IMAGE_ID_FOR_REQUEST);
    }

    //endregion

    //region View Pager

    private void configureViewPager() {
        imageGalleryViewPager.setAdapter(photoPagerAdapter);
        // Jumps to the adapter's current position so the pager opens on the selected image instead
        // of the first page.
        imageGalleryViewPager.setCurrentItem(photoPagerAdapter.getCurrentAdapterPosition());
        // The listener is added only here, and this method runs only while the pager has no
        // adapter, so it is attached once.
        imageGalleryViewPager.addOnPageChangeListener(pageChangeListener);
    }

    private boolean isViewPagerConfigured() {
        // Whether an adapter is set also serves as the first-load flag.
        return imageGalleryViewPager.getAdapter() != null;
    }

    //endregion

    //region Save Screen State

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        String currentImageId = photoPagerAdapter.getCurrentImageId();
        int currentAdapterPosition = photoPagerAdapter.getCurrentAdapterPosition();

        outState.putString(SELECTED_IMAGE_ID, currentImageId);
        outState.putInt(SELECTED_IMAGE_POSITION, currentAdapterPosition);
        // Stores the adapter's first image id for the current anchor, so that after recreation the
        // first "prev" request starts from it.
        outState.putString(LAST_IMAGE_ID_FOR_REQUEST, photoPagerAdapter.getFirstImageIdToBeLoaded(lastImageIdForRequest));

        super.onSaveInstanceState(outState);
    }

    //endregion

    //endregion

    //region Override Methods

    @Override
    public void onPhotosReceived(List<GalleryImage> photos) {
        addPhotosToImageViewerGallery(photos, false);
    }

    @Override
    public void onPhotoReceived(GalleryImage photo) {
        Log.d("PhotoViewerActivity", "onPhotoReceived: Should implement on Photo received!");
    }

    /**
     * Adds the photos on the side matching the last request direction
     * and configures the view pager on the first load.
     *
     * @see #addPhotosToEnd(List, boolean)
     * @see #addPhotosToBeginning(List, boolean)
     * @see #configureViewPager()
     * @see #isViewPagerConfigured()
     */
    private void addPhotosToImageViewerGallery(List<GalleryImage> photos, boolean reachedEdge) {
        // "prev" answers are appended to the end and "next" answers are inserted at the beginning.
        // Any other value adds nothing, but the pager may still be configured below.
        switch (lastRequestDirection) {
            case "prev":
                addPhotosToEnd(photos, reachedEdge);
                break;
            case "next":
                addPhotosToBeginning(photos, reachedEdge);
                break;
        }

        if (!isViewPagerConfigured()) {
            configureViewPager();
        }
    }

    //endregion

    //region Private Helpers

    private void addPhotosToEnd(List<GalleryImage> photos, boolean reachedEdge) {
        // Records whether the earlier side is exhausted. This is true only when called through
        // onReachedEdge.
        photoPagerAdapter.setHasLoadedAllPreviousPhotos(reachedEdge);
        // The second argument is true for end-side additions and false for beginning-side ones.
        photoPagerAdapter.refreshList(photos, true);
    }

    private void addPhotosToBeginning(List<GalleryImage> photos, boolean reachedEdge) {
        photoPagerAdapter.setHasLoadedAllNextPhotos(reachedEdge);
        photoPagerAdapter.refreshList(photos, false);
    }

    //endregion

    //region Helpers

    private void initialiseImageViewerAdapter() {
        photoPagerAdapter = new PhotoPagerAdapter(
                selectedImagePosition,
                selectedImageId,
                screenWidth,
                new AdapterActionsListener(),
                new OnImageScaleListener()
        );
    }

    private InfinitePageChangesListener getOnPageChangeListener() {
        // Assigns the field as well as returning it. Before each request, the anchor is replaced
        // with the adapter's edge image id for that direction.
        return pageChangeListener = new InfinitePageChangesListener(photoPagerAdapter) {
            @Override
            public void onLoadNextPhotos() {
                lastImageIdForRequest =
                        photoPagerAdapter.getLastImageIdForRequest("next");
                requestPhotos("next");
            }

            @Override
            public void onLoadPrevPhotos() {
                lastImageIdForRequest =
                        photoPagerAdapter.getLastImageIdForRequest("prev");
                requestPhotos("prev");
            }
        };
    }

    private void requestPhotos(String direction) {
        photosPresenter.getPhotos(direction, lastImageIdForRequest);
        // The direction is recorded after the call, and the presenter's answer is routed using
        // this value.
        lastRequestDirection = direction;
    }

    //endregion

    //region Listeners

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_pager_close_button:
                finish();
                break;
        }
    }

    //endregion

    //region Drag Handler

    private class DragHandler implements DragLayout.DragCallback {

        @Override
        public void onStartDragging() {
            // Drag start and cancel both restore full opacity.
            dragLayout.setAlpha(ALPHA_OPAQUE);
        }

        @Override
        public void onCancelDragging() {
            dragLayout.setAlpha(ALPHA_OPAQUE);
        }

        @Override
        public void onFinishedDragging() {
            // Completing a drag dismisses the viewer.
            finish();
        }

        @Override
        public void onDragProgress(float verticalDrag) {
            // The layout fades as it is dragged. For example, a verticalDrag of 0.25 gives an
            // alpha of 0.75.
            dragLayout.setAlpha(ALPHA_OPAQUE - verticalDrag);
        }

    }

    //endregion

    //region Fan Photos Listener

    @Override
    public void unSubscribe() {
        photosPresenter.unSubscribe();
    }

    @Override
    public void hideLoading() {
        // The loading flag lives on the page listener and is switched by presenter callbacks.
        pageChangeListener.setLoading(false);
    }

    @Override
    public void showLoading() {
        pageChangeListener.setLoading(true);
    }

    @Override
    public void onPhotosError(String message) {
        // Shows the presenter's message, or the something_went_wrong string as chosen by
        // Utils.getErrorMessageOrDefault.
        ErrorDialog.newInstance(this)
                .displayError(Utils.getErrorMessageOrDefault(message, R.string.something_went_wrong, this));
    }

    @Override
    public void onNoNetworkConnection() {
    }

    @Override
    public void onNoPhotosAvailable() {
    }

    @Override
    public void onReachedEdge(List<GalleryImage> photos) {
        // Edge results go through the same path as normal results, but they mark that direction as
        // fully loaded.
        addPhotosToImageViewerGallery(photos, true);
    }

    //endregion

    //region Image Scale Listener

    public class OnImageScaleListener implements ZoomableImage.OnImageScaleCallback {

        @Override
        public void onZoom(float scale) {
            // While an image is zoomed, paging and drag-to-dismiss are both disabled so gestures
            // stay on the image. onReset turns them back on.
            imageGalleryViewPager.setEnabled(false);
            dragLayout.setEnabled(false);
        }

        @Override
        public void onReset() {
            imageGalleryViewPager.setEnabled(true);
            dragLayout.setEnabled(true);
        }
    }

    //endregion

    //region Adapter Actions Listener

    private class AdapterActionsListener implements PhotoPagerAdapter.AdapterComponentsActionCallback {

        @Override
        public void premiumButtonClicked() {
            // The result must be set before finish so the caller receives it.
            setActivityResult();
            finish();
        }

    }

    //endregion

    //region Authentication Listener

    @Override
    public void onAuthenticationError(String message) {
        // Every authentication error from the presenter ends the session.
        logout();
    }

    private void logout() {
        // Unregisters the device from push messages, clears cached user details, stored
        // credentials and notifications, and only then opens the authentication screen.
        new FCMMain(this).unregisterDevice(null);
        UserDetails.clearInstance();
        AccountCredentials.INSTANCE.clearAccountCredentials(this);
        Utils.cancelAllNotifications(this);
        startAuthenticationActivity();
    }

    private void startAuthenticationActivity() {
        Intent activityIntent = new Intent(this, ViewPagerActivity.class);
        // Passes this screen's intent data URI, when present, on to the authentication screen.
        if (getIntent().getData() != null) {
            activityIntent.setData(getIntent().getData());
        }
        startActivity(activityIntent);
        // Finishing removes the viewer so Back does not return to it after logout.
        finish();
    }

    //endregion

    private void setActivityResult() {
        Intent resultIntent = new Intent();
        // The caller reads this boolean extra alongside the result code.
        resultIntent.putExtra("open_subscriptions", true);
        setResult(3, resultIntent);
    }

    //region Destroy

    @Override
    protected void onDestroy() {
        // Releases presenter subscriptions when the screen is destroyed.
        photosPresenter.unSubscribe();
        super.onDestroy();
    }

    //endregion

}
