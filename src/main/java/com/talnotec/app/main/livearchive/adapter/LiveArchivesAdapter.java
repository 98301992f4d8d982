/*
 * Shows a paged list of archived live videos in a RecyclerView. While more pages may follow, a
 * loading footer is added after the last video. Each row is bound according to the current user.
 * Artists and managers get edit controls (delete, free/premium, public/private, post to wall).
 * Other users see paid videos behind a go-premium overlay unless they are subscribed. Control
 * clicks check ownership again at click time. Allowed actions go back to the fragment through
 * ItemClickListener with the button, position and button id. Playback opens the VOD player after a
 * network check.
 */
package com.talnotec.app.main.livearchive.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotec.app.R;
import com.talnotec.app.data.models.response.live.LiveVideo;
import com.talnotec.app.dialogs.ErrorDialog;
import com.talnotec.app.main.livearchive.LiveArchivesFragment;
import com.talnotec.app.main.livearchive.viewholders.LiveArchivesFooterViewHolder;
import com.talnotec.app.main.livearchive.viewholders.LiveArchivesItemViewHolder;
import com.talnotec.app.main.navigation.NavigationRouter;
import com.talnotec.app.main.videos.ItemClickListener;
import com.talnotec.app.main.videos.VideoInteractorDialog;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;
import com.talnotec.app.utility.network.NetworkCheckClickListener;

import java.util.ArrayList;
import java.util.List;

public class LiveArchivesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The footer takes the slot at position liveVideoList.size(), and that slot exists only while
     * isEdge is false.
     */
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_VIDEO = 0;

    /**
     * A private copy of the list given to the constructor, so later changes to the caller's list
     * are not seen here. It changes only through addAll, removeVideo and clearVideos.
     */
    private List<LiveVideo> liveVideoList;
    private Fragment fragment;
    private FragmentActivity activity;
    /**
     * Screen width in pixels, used to ask for a thumbnail of matching size when posting to the
     * wall.
     */
    private final int width;
    private ItemClickListener mRecyclerViewClickListener;
    private LayoutInflater inflater;
    private ActionListener actionListener;
    /**
     * True once the last page has been loaded. While it is true, getItemCount leaves out the
     * footer slot.
     */
    private boolean isEdge;
    /**
     * The most recently inflated footer view. It is null until a footer row has been created, and
     * setFooterVisibility dereferences it.
     */
    private View footer;

    public interface ActionListener {
        void onPlayVideo();
    }

    public LiveArchivesAdapter(Fragment fragment,
                               List<LiveVideo> liveVideoList,
                               ItemClickListener mRecyclerViewClickListener,
                               ActionListener actionListener) {

        this.fragment = fragment;
        this.liveVideoList = new ArrayList<>();
        this.liveVideoList.addAll(liveVideoList);
        this.activity = fragment.getActivity();
        this.actionListener = actionListener;
        this.mRecyclerViewClickListener = mRecyclerViewClickListener;
        width = Utils.getScreenWidth(activity);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The inflater is created once from the first parent's context and reused for every later
        // row.
        if(inflater == null) inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case TYPE_FOOTER:
                View footerView = inflater.inflate(R.layout.live_footer_item,
                        parent, false);
                holder = new LiveArchivesFooterViewHolder(footerView);
                footer = footerView;
                break;

            case TYPE_VIDEO:
                View videoView = inflater.inflate(R.layout.live_video_archive_item,
                        parent, false);
                holder = new LiveArchivesItemViewHolder(videoView, mRecyclerViewClickListener);
                // The holder is stored as the view's tag so code that has only the row view can
                // get back to its holder.
                videoView.setTag(holder);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Footer holders need no binding, so only video rows go through the rest of this method.
        if(holder instanceof LiveArchivesItemViewHolder) {
            LiveArchivesItemViewHolder liveArchivesItemViewHolder = (LiveArchivesItemViewHolder) holder;
            LiveVideo liveVideo = liveVideoList.get(position);

            int grayColor = ContextCompat.getColor(activity, R.color.grayDarkColor);
            int tintColor = Utils.themeAttributeToColor(R.attr.colorPrimary,
                    holder.itemView.getContext());

            // Ownership is checked per video. If the user may not change this video, all three
            // edit buttons are greyed out.
            final boolean contentChangeDenied = UserDetails.getInstance()
                    .contentChangeDenied(liveVideo.getOwner());

            final int liveVideoControlsColor = (contentChangeDenied) ? grayColor : tintColor;
            liveArchivesItemViewHolder.getDeleteButton().setTextColor(liveVideoControlsColor);
            liveArchivesItemViewHolder.getFreePremiumButton().setTextColor(liveVideoControlsColor);

            // This gives the same colour as liveVideoControlsColor, written with the condition the
            // other way round.
            final int showHideButtonColor = (!contentChangeDenied) ? tintColor : grayColor;
            liveArchivesItemViewHolder.getShowHideButton().setTextColor(showHideButtonColor);

            final boolean isArtistOrManager = UserDetails.getInstance().isArtistOrManager();
            // Artists and managers always get the playable video and the edit controls, whatever
            // the video's free or premium state.
            if(isArtistOrManager) {

                liveArchivesItemViewHolder.getArtistButtonLayout().setVisibility(View.VISIBLE);
                setArtistControllers(liveVideo, liveArchivesItemViewHolder, position);
                removePremiumVideoOverlay(liveArchivesItemViewHolder);
                configureVideo(liveArchivesItemViewHolder, liveVideo);

            } else {
                if (!liveVideo.isFree()) {
                    // A paid video for an unsubscribed user gets the overlay, and both the play
                    // button and the thumbnail are made non-clickable.
                    if (!UserDetails.getInstance().isSubscribed()) {
                        liveArchivesItemViewHolder.getPlayButton().setClickable(false);
                        liveArchivesItemViewHolder.getVideoThumbnail()
                                .setClickable(false);
                        setPremiumVideoOverlay(liveArchivesItemViewHolder);

                    } else {
                        removePremiumVideoOverlay(liveArchivesItemViewHolder);
                        configureVideo(liveArchivesItemViewHolder, liveVideo);
                    }

                } else if (liveVideo.isFree()){
                    removePremiumVideoOverlay(liveArchivesItemViewHolder);
                    configureVideo(liveArchivesItemViewHolder, liveVideo);
                }
            }

            // The premium label is visible only when the video is paid and the user is an artist
            // or manager. For example, a paid video seen by a subscriber who is not an artist
            // shows no label.
            liveArchivesItemViewHolder.getPremiumLabelText()
                    .setVisibility((liveVideo.isFree() || !UserDetails.getInstance().isArtistOrManager() ? View.GONE : View.VISIBLE));
        }
    }

    /**
     * Requires a footer row to have been created already, since it uses the stored footer view.
     */
    public void setFooterVisibility(boolean visible) {
        if (visible) {
            footer.setVisibility(View.VISIBLE);
        } else {
            footer.setVisibility(View.GONE);
        }
    }

    /**
     * Both images are made visible again because setPremiumVideoOverlay hides them, and a recycled
     * holder may still be in that state. The click listener is set on the whole video layout, not
     * only on the play button.
     */
    private void configureVideo(LiveArchivesItemViewHolder liveArchivesItemViewHolder, LiveVideo liveVideo){
        liveArchivesItemViewHolder.getVideoBlurImage().setVisibility(View.VISIBLE);
        liveArchivesItemViewHolder.getVideoThumbnail().setVisibility(View.VISIBLE);
        setVideoThumbnail(liveVideo, liveArchivesItemViewHolder.getVideoThumbnail());
        setVideoBlurImage(liveVideo, liveArchivesItemViewHolder.getVideoBlurImage());
        liveArchivesItemViewHolder.getVideoTitle().setText(liveVideo.getTitle());
        setVideoThumbnailListener(liveArchivesItemViewHolder.getLiveVideoLayout(), liveVideo.getHls());
    }

    public LiveVideo getItemAtPosition(int position) {
        return liveVideoList.get(position);
    }

    private void setVideoThumbnail(LiveVideo liveVideo, SimpleDraweeView videoThumbnail){
        // The thumbnail URL gets a width added by Utils, and the view's size is worked out from
        // the video's aspect ratio and centred in its frame.
        Uri videoThumbnailUri = Uri.parse(Utils.appendWidthToImageUrl(liveVideo.getThumb()));
        FrameLayout.LayoutParams params = Utils.expectedThumbnailSize(liveVideo.getRatio());
        params.gravity = Gravity.CENTER;

        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(videoThumbnailUri)
                .build();
        videoThumbnail.setLayoutParams(params);
        videoThumbnail.setController(draweeController);
    }

    private void setVideoBlurImage(LiveVideo liveVideo, SimpleDraweeView blurImage){
        final float ratio = liveVideo.getRatio();
        Utils.loadBlurImage(liveVideo.getThumb(), ratio, blurImage);
    }

    /**
     * Replaces the thumbnail with the premium background, hides play, blur and thumbnail, and
     * shows the go-premium layout.
     */
    private void setPremiumVideoOverlay(LiveArchivesItemViewHolder liveArchivesItemViewHolder){
        liveArchivesItemViewHolder.getVideoThumbnail()
                .setImageDrawable(fragment.getResources().getDrawable(R.drawable.premium_video_bg));
        liveArchivesItemViewHolder.getPlayButton().setVisibility(View.GONE);
        liveArchivesItemViewHolder.getUserGoPremiumLayout().setVisibility(View.VISIBLE);
        liveArchivesItemViewHolder.getVideoBlurImage().setVisibility(View.GONE);
        liveArchivesItemViewHolder.getVideoThumbnail().setVisibility(View.GONE);
        goPremiumClickListener(liveArchivesItemViewHolder.getGoPremiumButton());
    }

    /**
     * Only hides the overlay and shows the play button again. Images and listener come back
     * through configureVideo, which every caller runs right after.
     */
    private void removePremiumVideoOverlay(LiveArchivesItemViewHolder liveArchivesItemViewHolder){
        liveArchivesItemViewHolder.getUserGoPremiumLayout().setVisibility(View.GONE);
        liveArchivesItemViewHolder.getPlayButton().setVisibility(View.VISIBLE);
    }

    private void goPremiumClickListener(Button goPremiumButton){
        goPremiumButton.setOnClickListener(v -> {
            // Subscription is checked again at click time, because it may have changed since the
            // row was bound.
            if (!UserDetails.getInstance().isSubscribed()) {
                NavigationRouter.Companion.goToSubscriptionActivity(activity);
            }
        });
    }

    private void setArtistControllers(LiveVideo liveVideo,
                                      LiveArchivesItemViewHolder liveArchivesItemViewHolder,
                                      int position) {

        final Context c = liveArchivesItemViewHolder.itemView.getContext();
        Drawable premiumDrawable = Utils.wrapDrawable(c, R.drawable.premium_blue);
        int premiumDrawableColor = Utils.themeAttributeToColor(R.attr.colorPrimary, c);

        final int freePremiumButtonText;
        // A free video shows the free label with a grey premium icon. A paid video shows the
        // premium label with the blue icon tinted in the theme's primary colour.
        if (liveVideo.isFree()) {
            freePremiumButtonText = R.string.free;
            premiumDrawable = Utils.wrapDrawable(c, R.drawable.premium);
            premiumDrawableColor = ContextCompat.getColor(liveArchivesItemViewHolder.itemView.getContext(), R.color.grayColor);
        } else {
            freePremiumButtonText = R.string.premium;
        }

        final int hideShowButtonText;
        final int hideShowDrawable;
        // A hidden video is labelled private with the plain show icon. A visible one is labelled
        // public with the blue show icon.
        if(liveVideo.isHidden()){
            hideShowButtonText = R.string.text_private;
            hideShowDrawable = R.drawable.show;
        } else {
            hideShowButtonText = R.string.text_public;
            hideShowDrawable = R.drawable.show_blue;
        }

        liveArchivesItemViewHolder.getFreePremiumButton().setText(freePremiumButtonText);
        liveArchivesItemViewHolder.getShowHideButton().setText(hideShowButtonText);
        liveArchivesItemViewHolder.getFreePremiumButton().setCompoundDrawablesWithIntrinsicBounds(null, premiumDrawable, null, null);
        // The tint is applied to the same drawable object that was just set on the button, so the
        // button shows it even though it is applied afterwards.
        Utils.applyTintColor(premiumDrawable, premiumDrawableColor);
        liveArchivesItemViewHolder.getShowHideButton().setCompoundDrawablesWithIntrinsicBounds(null, fragment.getResources().getDrawable(hideShowDrawable), null, null);

        // All four listeners capture the position from this bind. removeVideo rebinds every row so
        // these captured positions stay correct after a deletion.
        makePremiumOnClickListener(liveArchivesItemViewHolder, position, liveVideo);
        showHideOnClickListener(liveArchivesItemViewHolder, position, liveVideo);
        postVideoOnClickListener(liveArchivesItemViewHolder, liveVideo);
        deleteVideoClickListener(liveArchivesItemViewHolder, position, liveVideo);
    }

    private void deleteVideoClickListener(LiveArchivesItemViewHolder liveArchivesItemViewHolder, int position, LiveVideo liveVideo) {
        liveArchivesItemViewHolder.getDeleteButton()
                .setOnClickListener((view) -> {

                    // Ownership is checked when the button is clicked, not only when the row is
                    // bound, and a user who is not the owner gets an error dialog instead of the
                    // action.
                    if(UserDetails.getInstance().contentChangeDenied(liveVideo.getOwner())){
                        ErrorDialog.newInstance(activity).displayError(activity.getResources().getString(R.string.error_insufficient_rights),
                                Utils.getNotOwnerMessage(liveVideo.getOwner(), "video", activity));
                    } else {
                        // The button view, position and button id are reported so the shared
                        // listener can tell which control was used on which row.
                        mRecyclerViewClickListener
                                .recyclerViewOnItemClicked(liveArchivesItemViewHolder.getDeleteButton(),
                                        position,
                                        liveArchivesItemViewHolder.getDeleteButton().getId());
                    }


                });
    }

    private void showHideOnClickListener(LiveArchivesItemViewHolder liveArchivesItemViewHolder, int position, LiveVideo liveVideo){
        liveArchivesItemViewHolder.getShowHideButton()
                .setOnClickListener(v -> {

                    if(UserDetails.getInstance().contentChangeDenied(liveVideo.getOwner())){
                        ErrorDialog.newInstance(activity).displayError(activity.getResources().getString(R.string.error_insufficient_rights),
                                Utils.getNotOwnerMessage(liveVideo.getOwner(), "video", activity));
                    } else if(TextUtils.isEmpty(liveVideo.getTitle())){
                        requestVideoTitle(liveArchivesItemViewHolder, position, liveVideo);

                    } else {
                        mRecyclerViewClickListener
                                .recyclerViewOnItemClicked(liveArchivesItemViewHolder.getShowHideButton(),
                                        position,
                                        liveArchivesItemViewHolder.getShowHideButton().getId());
                    }


                });
    }

    private void makePremiumOnClickListener(LiveArchivesItemViewHolder liveArchivesItemViewHolder, int position, LiveVideo liveVideo){
        liveArchivesItemViewHolder.getFreePremiumButton()
                .setOnClickListener(v -> {

                    if (UserDetails.getInstance().contentChangeDenied(liveVideo.getOwner())) {
                        ErrorDialog.newInstance(activity).displayError(activity.getResources().getString(R.string.error_insufficient_rights),
                                Utils.getNotOwnerMessage(liveVideo.getOwner(), "video", activity));
                        return;
                    }

                    // Wrapped in a listener so the click is reported only when the confirmation
                    // dialog calls it back. The dialog is shown with the video's rate.
                    final VideoInteractorDialog.SubscriptionContentActionListener listener = () ->
                            mRecyclerViewClickListener
                                    .recyclerViewOnItemClicked(liveArchivesItemViewHolder.getFreePremiumButton(),
                                            position, liveArchivesItemViewHolder.getFreePremiumButton().getId());

                    VideoInteractorDialog dialog = new VideoInteractorDialog();
                    dialog.setSubscriptionContentActionListener(activity, listener);
                    dialog.showFreeOrPremiumDialog(liveVideo.getRate());

                });
    }

    private void requestVideoTitle(LiveArchivesItemViewHolder liveArchivesItemViewHolder, int position, LiveVideo liveVideo) {

        final VideoInteractorDialog.VideoTitleDialogListener listener = (videoTitle) -> {
            // The entered title is written into the model object itself, so the rest of the
            // visibility request can read it from there.
            liveVideo.setTitle(videoTitle);
            mRecyclerViewClickListener
                    .recyclerViewOnItemClicked(liveArchivesItemViewHolder.getShowHideButton(),
                            position,
                            liveArchivesItemViewHolder.getShowHideButton().getId());
        };

        VideoInteractorDialog dialog = new VideoInteractorDialog();
        dialog.setVideoTitleDialogListener(activity, listener);
        dialog.showRequestTitleDialog();
    }

    private void postVideoOnClickListener(LiveArchivesItemViewHolder liveArchivesItemViewHolder, LiveVideo liveVideo){
        liveArchivesItemViewHolder.getPostToWall()
                .setOnClickListener(v -> {
                    // Hidden videos cannot be posted. Posting requires the adapter's fragment to
                    // be a LiveArchivesFragment, since it is cast to one here.
                    if(liveVideo.isHidden()){
                        ErrorDialog.newInstance(activity)
                                .displayError(activity.getResources().getString(R.string.content_not_public_message));
                    } else {
                        ((LiveArchivesFragment) fragment)
                                .goToMakeAPost(liveVideo.getThumb(width), liveVideo.getId(), liveVideo.getRatio());
                    }
                });
    }

    private void setVideoThumbnailListener(FrameLayout liveVideoLayout, String hlsUrl){
        liveVideoLayout
                .setOnClickListener(new NetworkCheckClickListener() {
                    @Override
                    public void onClickWithNetworkConnection(View v) {
                        playVideo(hlsUrl);
                    }

                    @Override
                    public void onClickWithoutNetworkConnection(View v) {
                        Utils.showNoInternetConnectionDialog(activity);
                    }
                });
    }

    /**
     * The index must be a valid video position. After the removal, every video row is marked
     * changed so each row's listeners are rebound with its new position.
     */
    public void removeVideo(int adapterPosition) {
        liveVideoList.remove(adapterPosition);
        notifyItemRemoved(adapterPosition);
        notifyItemRangeChanged();
    }

    public void playVideo(String hlsUri) {
        // An empty or null HLS URL shows an invalid-video error instead of opening the player. The
        // optional actionListener is told before the player opens.
        if (!TextUtils.isEmpty(hlsUri)) {
            if(actionListener != null) actionListener.onPlayVideo();
            NavigationRouter.Companion.openVodPlayerActivity(activity, hlsUri);
        } else {
            ErrorDialog.newInstance(activity)
                    .displayError(activity.getString(R.string.something_went_wrong),
                            activity.getString(R.string.invalid_video_error_message));
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer until the last page has been loaded
        if(!isEdge) {
            return liveVideoList.size() + 1;
        } else {
            return liveVideoList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 10 videos and isEdge false there are 11 items, and position 10 is the
        // footer. With isEdge true the count is 10, so position 10 is never asked for.
        if (position == (liveVideoList.size())) {
            return TYPE_FOOTER;
        }
        return TYPE_VIDEO;
    }

    public void addAll(List<LiveVideo> archivedVideos, boolean isEdge){
        // Artists and managers get every video. Other users get only the visible ones, so a page
        // of 3 with 1 hidden adds 2 rows for a fan.
        if(UserDetails.getInstance().isArtistOrManager()){
            liveVideoList.addAll(archivedVideos);
        } else {
            for (LiveVideo video: archivedVideos) {
                if(!video.isHidden()){
                    liveVideoList.add(video);
                }
            }
        }

        // The new page's edge flag replaces the old one, which adds or removes the footer slot.
        // The whole list is then refreshed.
        this.isEdge = isEdge;
        notifyDataSetChanged();
    }

    public void notifyItemRangeChanged(){
        // Covers only the video rows, from 0 to the list size, and leaves out the footer slot.
        notifyItemRangeChanged(0, liveVideoList.size());
    }

    public void clearVideos(){
        // Setting isEdge removes the footer slot, so a cleared adapter reports zero items until
        // addAll is called.
        isEdge = true;
        liveVideoList.clear();
        notifyDataSetChanged();
    }
}
