/*
 * Shows a menu of actions for one wall post and reports the chosen action to a Callback. The
 * constructor inflates the layout, looks up the item views, sets their visibility, attaches this
 * dialog as their click listener and installs the view. Finding the views must come before
 * configuring or listening. Visibility follows one rule set for an artist wall and another for a
 * fan wall, based on the current user's role and the post owner. Each click dismisses the dialog
 * first, then forwards the post or its id to the callback if one was given.
 */
package com.talnotec.app.main.wallbase;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.talnotec.app.R;
import com.talnotec.app.data.models.response.homefeed.Post;
import com.talnotec.app.utility.ChromeCustomTabHelperKt;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;

public class PostActionsDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Needed to open the report page in a custom tab.
     */
    private final FragmentActivity activity;
    /**
     * May be null; every click checks it before forwarding.
     */
    private final Callback callBack;
    private final boolean isArtistWall;
    private final Post post;

    private View editAction;
    private View reportInappropriate;
    private View reportOther;
    private View deleteAction;
    private View shareAction;
    private View blockUser;
    private View unblockUser;


    public PostActionsDialog(@NonNull FragmentActivity context, Post post, Callback callBack, boolean isArtistWall) {
        super(context);
        this.activity = context;
        this.isArtistWall = isArtistWall;
        this.callBack = callBack;
        this.post = post;
        initView();
    }

    private void initView() {
        // No parent is given because the view becomes the dialog's content through setView.
        View mRootView = LayoutInflater.from(getContext()).inflate(R.layout.post_actions_dialog, null);
        obtainViews(mRootView);
        configureView();
        attachListeners();
        setView(mRootView);
    }

    private void obtainViews(@NonNull View mRootView) {
        reportInappropriate = mRootView.findViewById(R.id.report_post_inappropriate);
        reportOther = mRootView.findViewById(R.id.report_post_other);
        deleteAction = mRootView.findViewById(R.id.delete_action);
        editAction = mRootView.findViewById(R.id.edit_action);
        shareAction = mRootView.findViewById(R.id.share_action);
        blockUser = mRootView.findViewById(R.id.block_user_button);
        unblockUser = mRootView.findViewById(R.id.unblock_user_button);
    }

    private void attachListeners() {
        reportOther.setOnClickListener(this);
        reportInappropriate.setOnClickListener(this);
        deleteAction.setOnClickListener(this);
        shareAction.setOnClickListener(this);
        editAction.setOnClickListener(this);
        blockUser.setOnClickListener(this);
        unblockUser.setOnClickListener(this);
    }

    private void configureView() {

        // The current user's role, used by both branches.
        boolean artistOrManager = Utils.isRoleArtistOrManager(UserDetails.getInstance().getRoleId());

        if (isArtistWall) {
            // Edit and delete appear only if the user can edit the owner's asset. Share is hidden
            // once the post's media is deleted.
            int editAndDeleteVisibility = UserDetails.getInstance().canEditAsset(post.getOwner().getId()) ? View.VISIBLE : View.GONE;
            int shareItemVisibility = post.isMediaDeleted() ? View.GONE : View.VISIBLE;
            displayItemsForArtistWall(artistOrManager, editAndDeleteVisibility, shareItemVisibility);
        } else {
            boolean isArtist = Utils.isRoleArtist(UserDetails.getInstance().getRoleId());
            boolean isManager = Utils.isRoleManager(UserDetails.getInstance().getRoleId());
            boolean isAssetOwner = UserDetails.getInstance().isAssetOwner(post.getOwner().getId());
            boolean isNotArtistOrManager = !artistOrManager;
            displayItemsForFanWall(isArtist, isManager, isAssetOwner, isNotArtistOrManager);
        }
    }

    private void displayItemsForArtistWall(boolean isArtistOrManager, int editAndDeleteVisibility, int shareItemVisibility) {

        // On an artist wall, share depends only on the media state, not on role.
        shareAction.setVisibility(shareItemVisibility);

        // Artists and managers get edit and delete, subject to the edit check, and no report
        // items. Any other role gets only the two report items.
        if (isArtistOrManager) {
            editAction.setVisibility(editAndDeleteVisibility);
            deleteAction.setVisibility(editAndDeleteVisibility);

            reportOther.setVisibility(View.GONE);
            reportInappropriate.setVisibility(View.GONE);
        } else {
            editAction.setVisibility(View.GONE);
            deleteAction.setVisibility(View.GONE);

            reportOther.setVisibility(View.VISIBLE);
            reportInappropriate.setVisibility(View.VISIBLE);
        }
    }

    private void displayItemsForFanWall(boolean isArtist, boolean isManager, boolean isAssetOwner, boolean isNotArtistOrManager) {

        // Share is never offered on a fan wall.
        shareAction.setVisibility(View.GONE);

        // Checked in order. The owner gets edit and delete. Otherwise an artist, or anyone who is
        // neither artist nor manager, gets the report items. A manager viewing someone else's post
        // gets delete only; for example, isArtist false, isNotArtistOrManager false and isManager
        // true reach the last branch.
        if (isAssetOwner) {
            editAction.setVisibility(View.VISIBLE);
            deleteAction.setVisibility(View.VISIBLE);

            reportOther.setVisibility(View.GONE);
            reportInappropriate.setVisibility(View.GONE);
        } else if (isArtist || isNotArtistOrManager) {
            editAction.setVisibility(View.GONE);
            deleteAction.setVisibility(View.GONE);

            reportOther.setVisibility(View.VISIBLE);
            reportInappropriate.setVisibility(View.VISIBLE);
        } else if (isManager) {
            editAction.setVisibility(View.GONE);
            deleteAction.setVisibility(View.VISIBLE);

            reportOther.setVisibility(View.GONE);
            reportInappropriate.setVisibility(View.GONE);
        }

        // Unlike the checks above, this uses the post owner's role, not the current user's.
        boolean isArtistOrManager = Utils.isRoleArtistOrManager(post.getOwner().getRoleId());

        // Block or unblock is offered only to a viewer who does not own the post, and only when
        // its owner is neither artist nor manager. Exactly one of the two is shown, chosen by the
        // owner's blocked flag; otherwise both keep their layout visibility.
        if(!isAssetOwner && !isArtistOrManager) {
            if (post.getOwner().isBlocked()) {
                unblockUser.setVisibility(View.VISIBLE);
            } else {
                blockUser.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dismissed first, so the dialog closes whichever item was tapped, even with no callback.
        dismiss();
        switch (view.getId()) {
            case R.id.share_action:
                if (callBack != null)
                    callBack.onShareClick(this.post);
                break;
            case R.id.delete_action:
                if (callBack != null)
                    callBack.onDeleteClick(this.post);
                break;
            case R.id.edit_action:
                if (callBack != null)
                    callBack.onEditClick(this.post);
                break;
            case R.id.report_post_inappropriate:
                if (callBack != null)
                    callBack.onInappropriateClick(this.post.getId());
                break;
            case R.id.report_post_other:
                // Opens the report page in a custom tab directly; the callback is not involved.
                ChromeCustomTabHelperKt.presentChrome(activity, "", "https://www.wall-app.example/report-content/");
                break;
            case R.id.block_user_button:
                if (callBack != null)
                    callBack.onBlockUserClick(this.post);
                break;
            case R.id.unblock_user_button:
                if (callBack != null)
                    callBack.onUnblockUserClick(this.post);
                break;
        }
    }

    /**
     * Implemented by the host screen, with one method per menu action.
     */
    public interface Callback {
        void onShareClick(Post post);

        void onDeleteClick(Post post);

        void onEditClick(Post post);

        void onInappropriateClick(String id);

        void onBlockUserClick(Post post);

        void onUnblockUserClick(Post post);
    }
}
