/*
 * Lists archived live videos in a paged list with swipe-to-refresh, playback and owner-only
 * actions to hide, switch free or premium, or delete a video. loadVideos sends the last held
 * video's id as a cursor to the presenter, and onVideosReceived replaces liveVideoList with the
 * returned page and passes it to the adapter. Visibility and rate changes update the row at once
 * and are undone by onVideoVisibilityError on failure.
 */
package com.talnotec.app.main.livearchive;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnotec.app.R;
import com.talnotec.app.common.BaseFragment;
import com.talnotec.app.data.models.response.live.DeleteLiveVideoResponse;
import com.talnotec.app.data.models.response.live.LiveVideo;
import com.talnotec.app.data.models.response.live.LiveVideoResponse;
import com.talnotec.app.dialogs.ErrorDialog;
import com.talnotec.app.dialogs.WarningDialog;
import com.talnotec.app.main.IOnFocusListenable;
import com.talnotec.app.main.billing.SubscriptionViewManager;
import com.talnotec.app.main.homefeed.makepost.NewPost;
import com.talnotec.app.main.homefeed.makepost.PostBundleBuilder;
import com.talnotec.app.main.livearchive.adapter.LiveArchivesAdapter;
import com.talnotec.app.main.mainActivity.MusicControl;
import com.talnotec.app.main.navigation.NavigationRouter;
import com.talnotec.app.main.photos.InfiniteScrollListener;
import com.talnotec.app.main.videos.ItemClickListener;
import com.talnotec.app.sharedpreferences.PersistedPreferences;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class LiveArchivesFragment extends BaseFragment implements SubscriptionViewManager,
        LiveArchivesView,
        ItemClickListener,
        IOnFocusListenable,
        LiveArchivesAdapter.ActionListener {

    /**
     * Only FROM_KEY is read back in this class.
     */
    private static final String FROM_KEY = "fromPost";
    private static final String ASSET_ID_KEY = "assetId";

    @BindView(R.id.live_video_recycler_view)
    RecyclerView videosRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.no_live_videos_message)
    TextView noVideosMessage;

    private LiveArchivesAdapter archiveAdapter;
    /**
     * Replaced by each received page in onVideosReceived; its last element supplies the paging
     * cursor.
     */
    private List<LiveVideo> liveVideoList = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private InfiniteScrollListener scrollListener;
    private LiveArchivesPresenter mLiveArchivesPresenter;
    private ErrorDialog mErrorDialog;
    private boolean isFromEditPost;
    private MusicControl musicControl;
    /**
     * Delete target kept between the delete tap and the dialog's confirm.
     */
    private LiveVideo mLiveVideo;
    private int mPosition;
    private WarningDialog mWarningDialog;

    /**
     * Paging cursor; empty until a video has been received.
     */
    private String lastId = "";

    public LiveArchivesFragment() {
    }

    public static LiveArchivesFragment newInstance(boolean isFromEditPost, String assetId) {
        Bundle args = new Bundle();
        args.putBoolean(FROM_KEY, isFromEditPost);
        args.putString(ASSET_ID_KEY, assetId);
        LiveArchivesFragment fragment = new LiveArchivesFragment();
        fragment.setArguments(args);
        return fragment;
    }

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

    private void onAttach() {
        // Both onAttach overloads lead here; the host activity must implement MusicControl or this
        // cast throws ClassCastException.
        musicControl = (MusicControl) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLiveArchivesPresenter = new LiveArchivesPresenterImpl(this);
        mErrorDialog = ErrorDialog.newInstance(getActivity());
        // Built once and reused; confirming deletes the video stored by the last delete tap.
        mWarningDialog = new WarningDialog(getActivity(), new WarningDialog.ActionCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                delete();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_archives, container, false);
        ButterKnife.bind(this, view);
        archiveAdapter = new LiveArchivesAdapter(this, liveVideoList, this, this);
        videosRecyclerView.setAdapter(archiveAdapter);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        videosRecyclerView.setLayoutManager(linearLayoutManager);
        // Must follow creation of linearLayoutManager, which the scroll listener is built around.
        setVideoArchiveScrollListener();
        // Without arguments the screen counts as not opened from post editing.
        isFromEditPost = false;
        retrieveArguments();
        setSwipeRefreshLayoutAction();
        // Nothing is requested here; loading starts from onNetworkAlive, swipe refresh or the
        // scroll listener.
        return view;
    }

    private void retrieveArguments() {
        if (getArguments() != null) {
            isFromEditPost = getArguments().getBoolean(FROM_KEY);
        }
    }

    private void setVideoArchiveScrollListener() {
        scrollListener = new InfiniteScrollListener(linearLayoutManager) {
            @Override
            public void onLoadNext(RecyclerView view, int currentPage, int totalItemsCount) {
                loadVideos();
            }
        };
        videosRecyclerView.addOnScrollListener(scrollListener);
    }

    private void processResponse(LiveVideoResponse videoResponse) {
        archiveAdapter.addAll(liveVideoList, videoResponse.isEdge());
        // An empty page leaves lastId unchanged, which the edge check below relies on.
        if (!videoResponse.getData().isEmpty()) {
            updateLastVideoItemId(videoResponse);
            noVideosMessage.setVisibility(View.GONE);
        }
        // Edge with an empty cursor means this page brought no videos and none were held before
        // it, so the list is cleared and the empty message shown.
        if (videoResponse.isEdge() && "".equals(lastId)) {
            archiveAdapter.clearVideos();
            noVideosMessage.setVisibility(View.VISIBLE);
        } else if (videoResponse.isEdge() && videoResponse.getData().size() == 0) {

        }
    }

    /**
     * After a pick, either opens the post composer with the video's type, id, url and ratio, or,
     * when editing a post, writes those into the NewPost singleton, persists the ratio under
     * MEDIA_RATIO and closes the activity; does nothing once detached.
     */
    public void goToMakeAPost(String mediaUrl, String mediaId, float ratio) {
        if (getActivity() != null) {
            if (!isFromEditPost) {
                Bundle bundle = new PostBundleBuilder()
                        .mediaType(NewPost.TYPE_LIVE_VIDEO)
                        .mediaId(mediaId)
                        .mediaUrl(mediaUrl)
                        .ratio(ratio)
                        .build();
                NavigationRouter.Companion.goToMakeAPostActivity(bundle, getActivity());
            } else {
                NewPost.getInstance().setMediaUrl(mediaUrl);
                NewPost.getInstance().setMediaID(mediaId);
                NewPost.getInstance().setSource(NewPost.TYPE_LIVE_VIDEO);
                NewPost.getInstance().setFileType(NewPost.NO_FORMAT);
                PersistedPreferences.getInstance().persistFloat(getActivity(), "MEDIA_RATIO", ratio);
                getActivity().finish();
            }
        }
    }

    private void updateLastVideoItemId(LiveVideoResponse videoResponse) {
        if (videoResponse != null) {
            // Needs a non-empty page, or get(-1) throws; processResponse checks this first.
            lastId = videoResponse.getData().get(videoResponse.getData().size() - 1).getId();
        }
    }

    @Override
    public void updatePremiumViews() {
        // Rebinds the rows through the adapter's own no-argument overload when subscription state
        // changes.
        archiveAdapter.notifyItemRangeChanged();
    }

    private void setSwipeRefreshLayoutAction() {
        mSwipeRefreshLayout.setOnRefreshListener(() -> cleanLoad());
    }

    private void cleanLoad() {
        // Clearing the list first makes loadVideos send an empty cursor, so the reload starts from
        // the first page; the scroll listener is reset to page again from the start.
        liveVideoList.clear();
        archiveAdapter.clearVideos();
        scrollListener.reset();
        lastId = "";
        loadVideos();
    }

    private void loadVideos() {
        // Example: a list ending in a video with id v3 requests getVideos("prev", "v3").
        if (liveVideoList.size() == 0) {
            lastId = "";
        } else {
            lastId = liveVideoList.get(liveVideoList.size() - 1).getId();
        }
        mLiveArchivesPresenter.getVideos("prev", lastId);
    }

    private void onVideoLoadingCompleted() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onVideosReceived(LiveVideoResponse videoResponse) {
        onVideoLoadingCompleted();
        liveVideoList = videoResponse.getData();
        processResponse(videoResponse);
    }

    @Override
    public void onVideoReceived(LiveVideo video) {
        // A free user opening a premium video is sent to the subscription screen; otherwise the
        // HLS stream plays in the adapter.
        if(UserDetails.getInstance().isFree() && !video.isFree()){
            NavigationRouter.Companion.goToSubscriptionActivity(getActivity());
        }else {
            archiveAdapter.playVideo(video.getHls());
        }
    }

    @Override
    public void onVideoDeleted(DeleteLiveVideoResponse response, int position) {
        archiveAdapter.removeVideo(position);
    }

    @Override
    public void onVideoVisibilityError(String message, int position, String rate, boolean isPublic) {
        LiveVideo video = archiveAdapter.getItemAtPosition(position);
        // Undoes the tap-time change: a non-null rate means the free/premium switch failed, so "0"
        // is restored to "1" and anything else to "0"; otherwise the public flag returns to the
        // opposite of the requested isPublic.
        if (rate != null) {
            video.setRate(rate.equals("0") ? "1" : "0");
        } else {
            video.setPublicParameter(!isPublic);
        }
        archiveAdapter.notifyItemChanged(position, video);
        mErrorDialog.displayError(message);
    }

    @Override
    public void onError(String message) {
        mErrorDialog.displayError(message);
    }

    @Override
    public void onNoNetworkConnection() {
        // Hides the loading footer and stops the refresh spinner, keeping loaded rows.
        archiveAdapter.setFooterVisibility(false);
        onVideoLoadingCompleted();
    }

    @Override
    public void onVideoVisibilityChanged(DeleteLiveVideoResponse response, int position, String message, boolean showVideo) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLiveArchivesPresenter.unSubscribe();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void recyclerViewOnItemClicked(View view, int position, int viewType) {
        LiveVideo video = archiveAdapter.getItemAtPosition(position);
        // The action is chosen by the clicked view's id; viewType is not read.
        switch (view.getId()) {
            case R.id.show_hide_video_button:
                // Non-owners get an error dialog naming the owner and no request is sent; the same
                // check guards all three actions.
                if (UserDetails.getInstance().contentChangeDenied(video.getOwner())) {
                    ErrorDialog.newInstance(getActivity()).displayError(Utils.getNotOwnerMessage(video.getOwner(), "video", getActivity()));
                } else {
                    // Requests the opposite of the hidden state and applies it before the reply: a
                    // hidden video sends show=true and is marked public at once.
                    mLiveArchivesPresenter.changeVideoVisibility(video.getId(), video.getTitle(), null, video.isHidden(), position);
                    video.setPublicParameter(video.isHidden());
                    archiveAdapter.notifyItemChanged(position, video);
                }
                break;
            case R.id.free_premium_video_button:
                if (UserDetails.getInstance().contentChangeDenied(video.getOwner())) {
                    ErrorDialog.newInstance(getActivity()).displayError(Utils.getNotOwnerMessage(video.getOwner(), "video", getActivity()));
                } else {
                    // Sends "1" when the video is currently free and "0" otherwise, keeps the
                    // public flag, and stores the same rate locally.
                    mLiveArchivesPresenter.changeVideoVisibility(video.getId(), video.getTitle(), video.isFree() ? "1" : "0", video.isPublicParameter(), position);
                    video.setRate(video.isFree() ? "1" : "0");
                    archiveAdapter.notifyItemChanged(position, video);
                }
                break;
            case R.id.delete_item_button:
                if (UserDetails.getInstance().contentChangeDenied(video.getOwner())) {
                    ErrorDialog.newInstance(getActivity()).displayError(Utils.getNotOwnerMessage(video.getOwner(), "video", getActivity()));
                } else {
                    mLiveVideo = video;
                    mPosition = position;
                    mWarningDialog.show();
                }
                break;
        }
    }

    @Override
    public void onPlayVideo() {
        musicControl.pauseMedia();
    }

    public void delete() {
        // Relies on a delete tap having set mLiveVideo and mPosition; the row goes only when
        // onVideoDeleted reports back.
        mLiveArchivesPresenter.deleteVideo(mLiveVideo.getId(), mPosition);
        mWarningDialog.dismiss();
    }

    @Override
    public void onNetworkAlive() {
        // Connection restored: reload from the first page.
        cleanLoad();
    }

    @Override
    public void handleAssetId(String assetId) {
        super.handleAssetId(assetId);
        // Fetches that one video, whose result onVideoReceived either plays or turns into a
        // subscription prompt.
        mLiveArchivesPresenter.getVideo(assetId);
    }

}
