/*
 * Shows the artist post wall on top of WallBaseFragment, supplying the presenter, the adapter, the
 * Realm query for stored artist posts and a way to delete them. The adapter reports taps back to
 * this fragment, which mostly turns them into screen changes through NavigationRouter. Likes are
 * the exception: the list is updated at once, and then the wall presenter is asked to like or
 * unlike the post. Handlers that navigate using the activity first check that it is not null.
 */
package com.talnotec.app.main.homefeed

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talnotec.app.R
import com.talnotec.app.data.DatabaseHelper
import com.talnotec.app.data.models.response.homefeed.Photo
import com.talnotec.app.data.models.response.homefeed.Post
import com.talnotec.app.data.models.response.homefeed.Video
import com.talnotec.app.dialogs.ErrorDialog
import com.talnotec.app.main.homefeed.adapter.HomeFeedRecyclerViewAdapter
import com.talnotec.app.main.homefeed.makepost.NewPost
import com.talnotec.app.main.homefeed.makepost.PostBundleBuilder
import com.talnotec.app.main.navigation.NavigationRouter
import com.talnotec.app.main.videos.ItemClickListener
import com.talnotec.app.main.wallbase.WallBaseFragment
import com.talnotec.app.utility.presentChrome
import com.talnotec.app.utility.UserDetails
import com.talnotec.app.utility.Utils
import com.talnotec.app.utility.sharing.ShareManager
import io.realm.RealmResults

/**
 * Fragment for the Home Feed
 */
class HomeFeedFragment : WallBaseFragment(), HomeFeedRecyclerViewAdapter.ActionListener, ItemClickListener {

    override fun createWallPresenter(): WallPresenter {
        return ArtistWallPresenterImpl(this)
    }

    /**
     * The fragment is passed twice, once as the adapter's action listener and once as its item
     * click listener.
     */
    override fun buildAdapter(posts: RealmResults<Post?>?): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        return HomeFeedRecyclerViewAdapter(posts, this, this)
    }

    override fun getPosts(): RealmResults<Post?>? {
        val databaseHelper = DatabaseHelper.getInstance()
        return databaseHelper.getArtistPosts()
    }

    override fun deletePosts() {
        val databaseHelper = DatabaseHelper.getInstance()
        // Realm allows deletions only inside a write transaction, so the delete of all artist
        // posts sits between begin and commit.
        databaseHelper.getRealm().beginTransaction()
        databaseHelper.getArtistPosts().deleteAllFromRealm()
        databaseHelper.getRealm().commitTransaction()
    }

    override fun onPremiumButtonClick() {
        goToSubscription()
    }

    override fun onOverflowButtonClick(post: Post) {
        showActionsDialog(post, true)
    }

    /**
     * Message, item and comment taps all open the same comments screen for the post.
     */
    override fun onMessageClick(postId: String) {
        val activity = activity
        if (activity != null) {
            NavigationRouter.goToCommentsActivity(postId, activity, false)
        }
    }

    override fun onItemClick(postId: String) {
        val activity = activity
        if (activity != null) {
            NavigationRouter.goToCommentsActivity(postId, activity, false)
        }
    }

    override fun onCommentButtonClick(postId: String) {
        val activity = activity
        if (activity != null) {
            NavigationRouter.goToCommentsActivity(postId, activity, false)
        }
    }

    override fun onLikeButtonClick(post: Post, position: Int) {
        val adapter = adapter as HomeFeedRecyclerViewAdapter?
        val postId = post.id
        // The like state is read before updateLikes, so the presenter call matches the state the
        // user tapped from, whatever updateLikes changes on the post.
        val liked = post.liked

        // The list is updated before the presenter call, so the tap shows at once.
        adapter!!.updateLikes(post, position)

        if (liked) {
            wallPresenter!!.unlikePost(postId, position)
        } else {
            wallPresenter!!.likePost(postId, position)
        }
    }

    override fun onEditButtonClick(post: Post) {
        val activity = activity
        // Users whose content changes are denied for this owner get an error dialog naming the
        // owner type; everyone else opens the make-a-post screen with a bundle built from the
        // existing post.
        if (activity != null) {
            // Check if user is able to edit the post
            if (UserDetails.getInstance().contentChangeDenied(post.owner)) {
                val ownerType = post.owner
                ErrorDialog.newInstance(activity)
                        .displayError(resources.getString(R.string.error_insufficient_rights),
                                Utils.getNotOwnerMessage(ownerType, "post", getActivity()))
            } else {
                val postBundle = Utils.configurePostBundle(post)
                NavigationRouter.goToMakeAPostActivity(postBundle, activity)
            }
        }
    }

    override fun onShareButtonClick(postId: String) {
        val activity = activity
        if (activity != null) {
            ShareManager.sharePost(activity, postId)
        }
    }

    override fun recyclerViewOnItemClicked(view: View, position: Int, id: Int) {
        val activity = activity
        if (activity != null) {
            // Only the make-a-post and share-the-app buttons are handled; any other view id is
            // ignored.
            when (view.id) {

                R.id.make_a_post_button -> {
                    // Opens the post editor with no new media attached and a ratio of 0.
                    val postBundle = PostBundleBuilder()
                            .mediaType(NewPost.TYPE_NO_NEW_MEDIA)
                            .ratio(0f)
                            .build()

                    NavigationRouter.goToMakeAPostActivity(postBundle, activity)
                }

                R.id.share_the_app_artist_button -> ShareManager.shareApp(activity)
            }
        }
    }

    override fun onUrlClick(url: String) {
        presentChrome("", url)
    }

    override fun onPhotoClick(photo: Photo?) {
        // A null photo or a detached fragment leaves the tap with no effect.
        if (photo == null) return

        if (activity != null) {
            val context = activity as Context
            val imageUrl = photo.getUrl(width)
            NavigationRouter.openDismissibleSinglePhotoActivity(context, imageUrl)
        }
    }

    override fun onVideoClick(video: Video?) {
        if (video == null) return

        if (activity != null) {
            NavigationRouter.openVideoPlaybackActivity(activity!!, video)
        }
    }
}
