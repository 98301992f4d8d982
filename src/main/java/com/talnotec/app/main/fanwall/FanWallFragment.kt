/*
 * Fan wall screen built on WallBaseFragment. It supplies the wall presenter, a FanWallAdapter and
 * the fan posts stored in the local Realm database. It turns adapter actions into navigation,
 * sharing, editing, viewing media and like or unlike requests. As a UserBlockingPresenter, it
 * updates the adapter's posts when a block or unblock succeeds and shows an error dialog when one
 * fails. The blocking provider is created in onCreate and unsubscribed in onDestroyView.
 */
package com.talnotec.app.main.fanwall

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.talnotec.app.R
import com.talnotec.app.data.DatabaseHelper
import com.talnotec.app.data.models.response.homefeed.Photo
import com.talnotec.app.data.models.response.homefeed.Post
import com.talnotec.app.data.models.response.homefeed.Video
import com.talnotec.app.dialogs.ErrorDialog
import com.talnotec.app.main.fanwall.adapter.FanWallAdapter
import com.talnotec.app.main.homefeed.ArtistWallPresenterImpl
import com.talnotec.app.main.homefeed.WallPresenter
import com.talnotec.app.main.navigation.NavigationRouter
import com.talnotec.app.main.userblocking.UserBlockingPresenter
import com.talnotec.app.main.userblocking.UserBlockingProviderImpl
import com.talnotec.app.main.wallbase.WallBaseFragment
import com.talnotec.app.utility.UserDetails
import com.talnotec.app.utility.Utils
import com.talnotec.app.utility.presentChrome
import com.talnotec.app.utility.sharing.ShareManager
import io.realm.RealmResults

/**
 * Fragment for the Fan Wall
 */
class FanWallFragment : WallBaseFragment(), FanWallAdapter.ActionListener, UserBlockingPresenter {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The provider reports its results back through this fragment's onUserSuccessfully… and
        // onFailedTo… callbacks.
        userBlockingProvider = UserBlockingProviderImpl(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        userBlockingProvider?.unSubscribe()
    }

    override fun createWallPresenter(): WallPresenter {
        return ArtistWallPresenterImpl(this, true)
    }

    override fun buildAdapter(posts: RealmResults<Post?>?): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        return FanWallAdapter(posts, this)
    }

    override fun getPosts(): RealmResults<Post?>? {
        val databaseHelper = DatabaseHelper.getInstance()
        return databaseHelper.getFanPosts()
    }

    override fun deletePosts() {
        val databaseHelper = DatabaseHelper.getInstance()
        // Realm allows writes only inside a transaction, so the delete of all fan posts is wrapped
        // in beginTransaction and commitTransaction.
        databaseHelper.getRealm().beginTransaction()
        databaseHelper.getFanPosts().deleteAllFromRealm()
        databaseHelper.getRealm().commitTransaction()
    }

    override fun onPremiumButtonClick() {
        goToSubscription()
    }

    override fun onOverflowButtonClick(post: Post) {
        showActionsDialog(post, false)
    }

    /**
     * Message, item and comment-button taps all open the same comments screen for the post.
     */
    override fun onMessageClick(postId: String) {
        val activity = activity
        if (activity != null) {
            NavigationRouter.goToCommentsActivity(postId, activity, true)
        }
    }

    override fun onItemClick(postId: String) {
        val activity = activity
        if (activity != null) {
            NavigationRouter.goToCommentsActivity(postId, activity, true)
        }
    }

    override fun onCommentButtonClick(postId: String) {
        val activity = activity
        if (activity != null) {
            NavigationRouter.goToCommentsActivity(postId, activity, true)
        }
    }

    override fun onLikeButtonClick(post: Post, position: Int) {
        val adapter = adapter as FanWallAdapter?
        val postId = post.id
        // The liked state is captured before the adapter update, so the request sent follows the
        // state at tap time: a liked post is unliked, otherwise it is liked.
        val liked = post.liked

        adapter!!.updateLikes(post, position)

        if (liked) {
            wallPresenter!!.unlikePost(postId, position)
        } else {
            wallPresenter!!.likePost(postId, position)
        }
    }

    override fun onEditButtonClick(post: Post) {
        val activity = activity
        if (activity != null) {
            // Check if user is able to edit the post
            if (UserDetails.getInstance().contentChangeDenied(post.owner)) {
                // Owners without the right to change the post get an error that names the owner
                // instead of the editor.
                ErrorDialog.newInstance(activity)
                        .displayError(resources.getString(R.string.error_insufficient_rights),
                                Utils.getNotOwnerMessage(post.owner, "post", activity))
            } else {
                // The editor receives the post's current values packed into a bundle.
                NavigationRouter.goToMakeAPostActivity(Utils.configurePostBundle(post), activity)
            }
        }
    }

    override fun onShareButtonClick(postId: String) {
        val activity = activity
        if (activity != null) {
            ShareManager.sharePost(activity, postId)
        }
    }

    override fun onUrlClick(url: String) {
        presentChrome("", url)
    }

    override fun onPhotoClick(photo: Photo?) {
        if (photo == null) return

        if (activity != null) {
            val context = activity as Context
            // The single-photo screen is opened with the photo URL for the current width.
            NavigationRouter.openDismissibleSinglePhotoActivity(context, photo.getUrl(width))
        }
    }

    override fun onVideoClick(video: Video?) {
        if (video == null) return

        if (activity != null) {
            NavigationRouter.openVideoPlaybackActivity(activity!!, video)
        }
    }

    /**
     * Blocking marks that owner's posts as blocked in the adapter; unblocking below passes false
     * to undo it.
     */
    override fun onUserSuccessfullyBlocked(userId: String) {
        (adapter as FanWallAdapter?)?.updatePostsOnOwnerStatusChanged(userId, true)
    }

    override fun onUserSuccessfullyUnblocked(userId: String) {
        (adapter as FanWallAdapter?)?.updatePostsOnOwnerStatusChanged(userId, false)
    }

    override fun onFailedToBlockUser(userId: String, message: String?) {
        showBlockingError(message)
    }

    override fun onFailedToUnblockUser(userId: String, message: String?) {
        showBlockingError(message)
    }

    /**
     * Does nothing when the fragment is detached; otherwise shows the server message, or a generic
     * message when there is none.
     */
    private fun showBlockingError(message: String?) {
        val activity = activity ?: return
        ErrorDialog.newInstance(activity)
                .displayError(Utils.getErrorMessageOrDefault(message, R.string.something_went_wrong, activity))
    }
}
