/*
 * Shows the user's videos in a paged, pull-to-refresh list and turns row button taps into server
 * requests. Loading starts in onCreateView and continues from the infinite-scroll listener; each
 * request sends the string id of the last adapter row to the presenter, and the page comes back
 * through onVideosReceived to be appended. Most row actions first check the owner through
 * UserDetails, then call the presenter. Delete goes through a confirmation dialog that reads the
 * item and position stored when the row was tapped. Results return through the VideosView
 * callbacks, which update or remove single rows by position.
 */
package com.talnotec.app.main.videos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnotec.app.R;
import com.talnotec.app.common.BaseFragment;
import com.talnotec.app.data.models.response.videos.VideoItem;
import com.talnotec.app.data.models.response.videos.VideosResponse;
import com.talnotec.app.dialogs.ErrorDialog;
import com.talnotec.app.dialogs.WarningDialog;
import com.talnotec.app.logs.TalnoTecLogger;
import com.talnotec.app.main.IOnFocusListenable;
import com.talnotec.app.main.homefeed.makepost.NewPost;
import com.talnotec.app.main.homefeed.makepost.PostBundleBuilder;
import com.talnotec.app.main.mainActivity.MusicControl;
import com.talnotec.app.main.navigation.NavigationRouter;
import com.talnotec.app.main.photos.InfiniteScrollListener;
import com.talnotec.app.main.videos.adapter.VideosRecyclerViewAdapter;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class VideosListFragment extends BaseFragment implements View.OnTouchListener, VideosView, ItemClickListener,
    IOnFocusListenable, VideosRecyclerViewAdapter.OnItemAction {

  private static final String TAG = "VideosListFragment";

  @BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout mSwipeRefreshLayout;
  @BindView(R.id.youtube_video_player_recycler_view) RecyclerView videosRecyclerView;
  @BindView(R.id.no_videos_message) TextView noVideosMessage;

  private VideosPresenter mVideosPresenter;
  private WarningDialog mWarningDialog;
  private ErrorDialog mErrorDialog;
  private VideosRecyclerViewAdapter videosRecyclerViewAdapter;
  private MusicControl musicControl;
  /**
   * The row waiting on the delete confirmation. It is set together with mPosition just before the
   * warning dialog is shown, and read back in delete().
   */
  private VideoItem videoItem;
  private List<VideoItem> videoItems = new ArrayList<>();
  /**
   * When true, a picked video is written into the NewPost singleton and the activity finishes.
   * When false, a new make-a-post screen is opened.
   */
  private boolean isFromEditPost;
  private InfiniteScrollListener scrollListener;
  private LinearLayoutManager linearLayoutManager;
  /**
   * Paging cursor: the string id of the last loaded video, or "" when the list is empty.
   * loadVideos recomputes it before every request.
   */
  private String lastId = "";
  private int mPosition;

  /**
   * Only "fromPost" is read back by this class, in retrieveArguments; "assetId" is stored in the
   * arguments but not read in this class.
   */
  public static VideosListFragment newInstance(boolean isFromEdit, String assetId) {

    Bundle args = new Bundle();
    args.putBoolean("fromPost", isFromEdit);
    args.putString("assetId", assetId);
    VideosListFragment videosListFragment = new VideosListFragment();
    videosListFragment.setArguments(args);
    return videosListFragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Both attach overrides run this shared helper. Repeating the assignment gives the same
    // result, so it does not matter if both run.
    onAttach();
  }

  @Override
  @SuppressWarnings("deprecation")
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    onAttach();
  }

  private void onAttach() {
    // The cast throws ClassCastException if the host activity does not implement MusicControl, so
    // any activity hosting this fragment must implement it.
    musicControl = (MusicControl) getActivity();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mVideosPresenter = new VideosPresenterImpl(this);
    mErrorDialog = ErrorDialog.newInstance(getActivity());
    // On confirm, delete() relies on videoItem and mPosition having been set by the delete branch
    // of recyclerViewOnItemClicked. Cancel does nothing.
    mWarningDialog = new WarningDialog(getActivity(), new WarningDialog.ActionCallback() {
      @Override
      public void onConfirm() {
        delete();
      }

      @Override
      public void onCancel() {

      }
    });
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_videos_list, container, false);
    ButterKnife.bind(this, rootView);
    // The adapter is created before loadVideos runs, because loadVideos reads the adapter's item
    // count to build the cursor.
    videosRecyclerViewAdapter = new VideosRecyclerViewAdapter(videoItems, this, this, this);
    videosRecyclerView.setAdapter(videosRecyclerViewAdapter);
    // The layout manager must exist before setVideosScrollListener, because the infinite-scroll
    // listener is built around it.
    linearLayoutManager = new LinearLayoutManager(getActivity());
    videosRecyclerView.setLayoutManager(linearLayoutManager);
    setVideosScrollListener();
    // Reset to false first, so a missing arguments bundle leaves the fragment in new-post mode.
    isFromEditPost = false;
    retrieveArguments();
    setSwipeRefreshLayoutAction();
    Utils.setupUI(rootView, getActivity());
    loadVideos();
    return rootView;
  }

  private void retrieveArguments() {
    if (getArguments() != null) {
      isFromEditPost = getArguments().getBoolean("fromPost");
    }
  }

  private void setVideosScrollListener() {
    scrollListener = new InfiniteScrollListener(linearLayoutManager) {
      @Override
      public void onLoadNext(RecyclerView view, int totalItemCount, int pageSize) {
        // Each time the listener asks for more, the next page is requested using the cursor taken
        // from the current last row.
        loadVideos();
      }
    };
    videosRecyclerView.addOnScrollListener(scrollListener);
  }

  private void processResponse(VideosResponse videosResponse) {
    // videoItems has just been replaced with this response's data, so this appends only the new
    // page to the adapter.
    videosRecyclerViewAdapter.addAll(videoItems);

    if (!videosResponse.getData().isEmpty()) {
      updateLastVideoItemId(videosResponse);
      // The empty-list message is hidden only when the page has rows; an empty page leaves it as
      // it was.
      noVideosMessage.setVisibility(View.GONE);
    }

    // When the server reports the edge and the cursor is still "", nothing has loaded at all.
    // Example: the first request returns an empty page with the edge flag set, so the adapter is
    // cleared and the empty-list message is shown.
    if (videosResponse.isEdge() && "".equals(lastId)) {
      videosRecyclerViewAdapter.clearVideos();
      noVideosMessage.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Precondition: the response data is non-empty. The caller checks this; an empty list would make
   * the index -1.
   */
  private void updateLastVideoItemId(VideosResponse videosResponse) {
    if (videosResponse != null) {
      lastId = videosResponse.getData()
          .get(videosResponse.getData().size() - 1)
          .getStringId();
    }
  }

  private void goToMakeAPost(VideoItem video) {
    String mediaID = String.valueOf(video.getId());
    String mediaUrl = video.getVideoUrl();
    String thumbUrl = video.getThumb();
    int source = getVideoType(video.getType());

    // A null media URL or a detached fragment makes the tap do nothing.
    if (mediaUrl != null && getActivity() != null) {
      if (!isFromEditPost) {
        Bundle bundle = new PostBundleBuilder().mediaType(source)
            .thumb(thumbUrl)
            .mediaUrl(mediaUrl)
            .mediaId(mediaID)
            .ratio(0.0f)
            .build();
        NavigationRouter.Companion.goToMakeAPostActivity(bundle, getActivity());
      } else {
        // In edit mode the chosen media goes into the shared NewPost singleton instead of a
        // bundle. The host activity is then finished.
        NewPost.getInstance().setMediaUrl(mediaUrl);
        NewPost.getInstance().setMediaID(mediaID);
        NewPost.getInstance().setThumbUrl(thumbUrl);
        NewPost.getInstance().setSource(source);
        NewPost.getInstance().setFileType(NewPost.NO_FORMAT);
        getActivity().finish();
      }
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (!(v instanceof EditText) && getActivity() != null) {
      Utils.hideSoftInput(getActivity());
    }
    // Returning false does not consume the touch, so the touched view still gets it after the
    // keyboard is hidden.
    return false;
  }

  private void setSwipeRefreshLayoutAction() {
    mSwipeRefreshLayout.setOnRefreshListener(() -> cleanLoad());
  }

  private void cleanLoad() {
    // All paging state is reset before reloading. The scroll listener's counters are reset too, so
    // the next page request starts over from the top.
    videoItems.clear();
    videosRecyclerViewAdapter.clearVideos();
    scrollListener.reset();
    lastId = "";
    loadVideos();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    mVideosPresenter.unSubscribe();
  }

  private void loadVideos() {

    // Example: with 20 rows loaded, the cursor becomes the string id of row 19. With none loaded
    // it is "", which requests the first page.
    if (videosRecyclerViewAdapter.getItemCount() == 0) {
      lastId = "";
    } else {
      lastId = videosRecyclerViewAdapter.getVideoItem(videosRecyclerViewAdapter.getItemCount() - 1).getStringId();
    }

    // The page direction is always "prev", relative to the cursor.
    mVideosPresenter.getVideos(lastId, "prev");
  }

  /**
   * showLoading and hideLoading are left empty. The refresh spinner is stopped in
   * onVideoLoadingCompleted instead.
   */
  @Override
  public void showLoading() {
  }

  @Override
  public void hideLoading() {
  }

  private void onVideoLoadingCompleted() {
    mSwipeRefreshLayout.setRefreshing(false);
  }

  @Override
  public void onVideosReceived(VideosResponse videosResponse) {
    onVideoLoadingCompleted();
    videoItems = videosResponse.getData();
    processResponse(videosResponse);
  }

  @Override
  public void onVideoReceived(VideoItem video) {
    // Free users opening a premium video are sent to subscription. A video with an empty URL shows
    // an error. Any other video starts playback.
    if (UserDetails.getInstance().isFree() && !video.videoIsFree()) {
      NavigationRouter.Companion.goToSubscriptionActivity(getActivity());
    } else if (TextUtils.isEmpty(video.getVideoUrl())) {
      ErrorDialog.newInstance(getContext())
          .displayError(getString(R.string.something_went_wrong),
              getString(R.string.invalid_video_error_message));
    } else {
      videosRecyclerViewAdapter.startPlaybackActivity(video.getVideoUrl(), video.getType());
    }
  }

  @Override
  public void onVideoDeleted(int position) {
    videosRecyclerViewAdapter.removeItemFromRecyclerView(position);
  }

  @Override
  public void onVideoEdited(int position, String isPublic) {
    VideoItem videoItem = videosRecyclerViewAdapter.getVideoItem(position);
    // Only "1" counts as public; any other value marks the row private.
    videoItem.setPublicParameter(isPublic.equals("1"));
    videosRecyclerViewAdapter.notifyItemChanged(position, videoItem);
  }

  @Override
  public void onVideosError(String error) {
    TalnoTecLogger.d(TAG, error);
    // Unlike onError, this also stops the refresh spinner, because it ends a list load.
    mErrorDialog.displayError(Utils.getErrorMessageOrDefault(error, R.string.something_went_wrong, getActivity()));
    onVideoLoadingCompleted();
  }

  @Override
  public void onError(String error) {

    TalnoTecLogger.d(TAG, error);

    mErrorDialog.displayError(Utils.getErrorMessageOrDefault(error, R.string.something_went_wrong, getActivity()));
  }

  @Override
  public void onNoNetworkConnection() {
    onVideoLoadingCompleted();
  }

  @Override
  public void recyclerViewOnItemClicked(View view, int position, int id) {
    VideoItem videoItem = videosRecyclerViewAdapter.getVideoItem(position);
    // The current rate is encoded as "0" for free and "1" otherwise. The show/hide branch sends it
    // unchanged so that only visibility changes.
    String videoRate = videoItem.videoIsFree() ? "0" : "1";
    int videoPublic;
    if (getActivity() != null) {
      switch (id) {

        case R.id.video_item_post_to_wall_button:
          if (!videoItem.isPublic()) {
            Activity activity = getActivity();
            if (activity != null) {
              ErrorDialog.newInstance(activity).displayError(activity.getString(R.string.content_not_public_message));
            }
          } else {
            goToMakeAPost(videoItem);
          }
          break;

        case R.id.show_hide_video_button:
          if (UserDetails.getInstance().contentChangeDenied(videoItem.getOwner())) {
            ErrorDialog.newInstance(getActivity())
                .displayError(getActivity().getResources().getString(R.string.error_insufficient_rights),
                    Utils.getNotOwnerMessage(videoItem.getOwner(), "video", getActivity()));
          } else if (videoItem.isPublic()) {
            // A public video is sent as 0 (hidden) and a hidden one as 1. The local flag is
            // flipped right away, before the server replies; onVideoEdited later sets it from the
            // server value.
            videoPublic = 0;
            mVideosPresenter.modVideo(videoItem.getStringId(), String.valueOf(videoPublic), videoRate, position);
            videoItem.setPublicParameter(false);
          } else {
            videoPublic = 1;
            mVideosPresenter.modVideo(videoItem.getStringId(), String.valueOf(videoPublic), videoRate, position);
            videoItem.setPublicParameter(true);
          }
          break;

        case R.id.free_premium_video_button:
          if (UserDetails.getInstance().contentChangeDenied(videoItem.getOwner())) {
            ErrorDialog.newInstance(getActivity())
                .displayError(getActivity().getResources().getString(R.string.error_insufficient_rights),
                    Utils.getNotOwnerMessage(videoItem.getOwner(), "video", getActivity()));
          } else {
            changeVideoRate(position, videoItem);
          }
          break;

        case R.id.delete_video_list:

          if (UserDetails.getInstance().contentChangeDenied(videoItem.getOwner())) {
            ErrorDialog.newInstance(getActivity())
                .displayError(getActivity().getResources().getString(R.string.error_insufficient_rights),
                    Utils.getNotOwnerMessage(videoItem.getOwner(), "video", getActivity()));
          } else {
            // Stores the tapped row for the confirmation callback. The actual delete happens only
            // in delete(), after the user confirms.
            this.videoItem = videoItem;
            mPosition = position;
            mWarningDialog.show();
          }
          break;
      }
    }
  }

  /**
   * Toggles the free/premium rate using the opposite encoding of the current state. Example: a
   * free video sends "1" and stores rate 1. The row is redrawn right away, without waiting for the
   * server.
   */
  private void changeVideoRate(int position, VideoItem videoItem) {
    String id = String.valueOf(videoItem.getId());
    String isPublic = videoItem.isPublicAsString();
    String rate = videoItem.videoIsFree() ? "1" : "0";

    mVideosPresenter.modVideo(id, isPublic, rate, position);
    videoItem.setRate(Integer.valueOf(rate));
    videosRecyclerViewAdapter.notifyItemChanged(position, videoItem);
  }

  /**
   * The row is removed from the adapter only later, when the presenter calls onVideoDeleted with
   * the stored position.
   */
  public void delete() {
    mWarningDialog.dismiss();
    String id = videoItem.getStringId();
    mVideosPresenter.deleteVideo(id, mPosition);
  }

  @Override
  public void onVideoPlay() {
    // Pauses any media playing in the host activity when a video starts.
    musicControl.pauseMedia();
  }

  @Override
  public void onNetworkAlive() {
    // When the network comes back, the list is reloaded from the first page.
    cleanLoad();
  }

  @Override
  public void handleAssetId(String id) {
    super.handleAssetId(id);

    // The single video arrives in onVideoReceived, which decides between subscription, error or
    // playback.
    mVideosPresenter.getVideo(id);
  }

  // Maps the video item type to the post media source type
  private int getVideoType(int type) {

    switch (type) {
      case VideoItem.TYPE_YOUTUBE:
        return NewPost.TYPE_YOUTUBE_VIDEO;

      case VideoItem.TYPE_VIMEO:
        return NewPost.TYPE_VIMEO_VIDEO;

      // Any type other than YouTube or Vimeo maps to "no new media".
      default:
        return NewPost.TYPE_NO_NEW_MEDIA;
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
  }
}
