/*
 * Backs a RecyclerView feed of posts held in a Realm query result, with one extra trailing row
 * that is either a loading footer or, when there are no posts, a no-content placeholder. Each post
 * row is a PostItemView. The row's view holder receives that view's callbacks and forwards most of
 * them to the ActionListener given at construction, so the host screen handles the user's actions.
 * Likes are refreshed through a partial bind keyed by the LIKES payload rather than a full rebind.
 * Post rows slide and fade in and out through the holder's own add and remove animations.
 */
package com.talnotec.app.main.fanwall.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import android.animation.Animator;
import androidx.recyclerview.widget.RecyclerView;

import com.talnotec.app.R;
import com.talnotec.app.data.DatabaseHelper;
import com.talnotec.app.data.models.response.homefeed.Photo;
import com.talnotec.app.data.models.response.homefeed.Post;
import com.talnotec.app.data.models.response.homefeed.Video;
import com.talnotec.app.main.homefeed.viewholders.ViewHolderFooter;
import com.talnotec.app.main.wallbase.WallBaseAdapter;
import com.talnotec.app.main.widget.PostItemView;
import com.talnotec.app.utility.UserDetails;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;

public class FanWallAdapter extends WallBaseAdapter {

    /**
     * The adapter reads these results directly, so their size drives getItemCount and adapter
     * positions map one-to-one onto post indexes.
     */
    private RealmResults<Post> posts;

    /**
     * Created lazily from the first parent's context in onCreateViewHolder and reused for every
     * later row.
     */
    private LayoutInflater inflater;

    private FanWallAdapter.ActionListener actionListener;

    /**
     * Implemented by the host screen. The view holder calls these when the user taps parts of a
     * post, passing the post, its id, or the tapped media, link or text.
     */
    public interface ActionListener {

        void onMessageClick(String message);

        void onVideoClick(Video video);

        void onPhotoClick(Photo photo);

        void onUrlClick(String url);

        void onItemClick(String object);

        void onLikeButtonClick(Post post, int position);

        void onShareButtonClick(String postId);

        void onPremiumButtonClick();

        void onCommentButtonClick(String postId);

        void onEditButtonClick(Post post);

        void onOverflowButtonClick(Post post);

    }

    public FanWallAdapter(RealmResults<Post> posts, FanWallAdapter.ActionListener actionListener) {
        this.posts = posts;
        this.actionListener = actionListener;
    }

    /**
     * Collects the posts by the given owner whose stored blocked flag differs from the new value,
     * then writes the new status for all of them in one database call. If all three of an owner's
     * posts are already blocked and blocked is true, the list stays empty and nothing is written.
     * The owner of each non-null post is dereferenced without a null check.
     */
    public void updatePostsOnOwnerStatusChanged(String ownerId, boolean blocked) {
        List<String> ids = new ArrayList<>();

        for (int i = 0; i < posts.size(); i++) {
            Post post = posts.get(i);
            if (post != null
                    && post.getOwner().getId().equals(ownerId)
                    && post.getOwner().isBlocked() != blocked) {
                ids.add(post.getId());
            }
        }
        if (!ids.isEmpty()) {
            DatabaseHelper.getInstance().updatePostOwnerStatus(ids, blocked);
        }
    }

    @Override
    public int getItemCount() {
        // With 5 posts this returns 6, and position 5 is the footer. With no posts or null
        // results, the single row is the no-content view.
        if (posts != null && !posts.isEmpty()) {
            return posts.size() + 1;
        } else {
            // displays empty view
            return 1;
        }
    }

    @Override
    public Post getItem(int position) {
        // The last position is the footer, or the placeholder when there are no posts, so no Post
        // is returned for it.
        if (position == getItemCount() - 1) {
            // loader or placeholder
            return null;
        } else {
            return !posts.isEmpty() ? posts.get(position) : new Post();

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount: an empty list yields only position 0, as no-content.
        // Position posts.size(), for example 5 with 5 posts, is the footer.
        if (posts.isEmpty() && position == 0) {
            return TYPE_NO_CONTENT;
        } else if (position == posts.size()) {
            return TYPE_FEED_FOOTER;
        }
        return TYPE_FEED_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        RecyclerView.ViewHolder viewHolder = null;
        // An unknown view type falls through to default and returns a null holder.
        switch (viewType) {
            case TYPE_FEED_ITEM: {
                View view = inflater.inflate(R.layout.item_feed, parent, false);
                viewHolder = new FanWallAdapter.ViewHolderFeedItem(view, actionListener);
                break;
            }
            case TYPE_FEED_FOOTER: {
                View view = inflater.inflate(R.layout.item_feed_footer, parent, false);
                viewHolder = new ViewHolderFooter(view);
                break;
            }

            case TYPE_NO_CONTENT:
                View view = inflater.inflate(R.layout.item_no_content, parent, false);
                viewHolder = new ViewHolderNoContent(view);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    /**
     * Left empty because all binding happens in the payload overload below, which RecyclerView
     * calls instead of this one.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        switch (holder.getItemViewType()) {
            case TYPE_FEED_ITEM:
                final FanWallAdapter.ViewHolderFeedItem viewHolderFeedItem = (FanWallAdapter.ViewHolderFeedItem) holder;
                // An empty payload list means a full bind. Otherwise only LIKES payloads are acted
                // on, and they refresh just the liked state and like count, leaving the rest of
                // the row as it was.
                if (payloads.isEmpty()) {
                    viewHolderFeedItem.bind(getItem(position), position);
                } else {
                    for (Object payload : payloads) {
                        if (payload.equals(LIKES)) {
                            viewHolderFeedItem.updateLikes(getItem(position));
                        }
                    }
                }
                break;
            case TYPE_FEED_FOOTER:
                final ViewHolderFooter footerHolder = (ViewHolderFooter) holder;
                // The footer shows its spinner only while the base adapter's loader flag is set.
                if (getShowLoader()) {
                    footerHolder.showProgressBar();
                } else {
                    footerHolder.hideProgressBar();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Wraps a PostItemView and acts as its callback, turning view events into ActionListener
     * calls. Each forward is skipped when no listener was given.
     */
    private class ViewHolderFeedItem extends RecyclerView.ViewHolder implements AnimateViewHolder, PostItemView.Callback {

        private final FanWallAdapter.ActionListener actionListener;
        private PostItemView postItemView;

        ViewHolderFeedItem(View view, FanWallAdapter.ActionListener actionListener) {
            super(view);
            this.actionListener = actionListener;
            postItemView = (PostItemView) view.findViewById(R.id.post_item_view);
        }

        /**
         * bind data to view
         */
        private void bind(Post post, int position) {
            // getItem returns null for the trailing position, so nothing is bound in that case.
            if (post == null) {
                return;
            }

            // Premium content is accessible when the post has none, or when the current user is an
            // artist or manager, or is subscribed.
            boolean isPremiumAccessible = !post.isPremiumOrContainsPremiumMedia() || UserDetails.getInstance().isArtistOrManager() || UserDetails.getInstance().isSubscribed();

            PostItemView.PostItem item = new PostItemView.PostItem(post, position, 3, false, true, false, isPremiumAccessible);

            postItemView.applyItem(item);
            // Registering the holder as callback routes the item's clicks back through the methods
            // below.
            postItemView.setCallback(this);
        }

        /**
         * update likes data
         */
        private void updateLikes(Post post) {
            postItemView.updateLikes(post.getLiked(), post.getLikes());
        }

        @Override
        public void animateAddImpl(RecyclerView.ViewHolder holder, Animator.AnimatorListener listener) {

            itemView.animate()
                    .translationY(0f)
                    .alpha(1.0f)
                    .setInterpolator(new DecelerateInterpolator(3.f))
                    .setDuration(200)
                    .setListener(listener)
                    .start();
        }

        @Override
        public void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
            // Places the row one full height below its slot and fully transparent, so
            // animateAddImpl can slide it up to 0 and fade it in over 200 ms.
            itemView.setTranslationY(itemView.getHeight());
            itemView.setAlpha(0.0f);
        }

        @Override
        public void animateRemoveImpl(RecyclerView.ViewHolder holder, Animator.AnimatorListener listener) {

            // Reverses the add animation, sliding the row down by its own height while it fades
            // out. No pre-step is needed because it starts from wherever the row currently is.
            itemView.animate()
                    .translationY(itemView.getHeight())
                    .alpha(0.0f)
                    .setInterpolator(new DecelerateInterpolator(3.f))
                    .setDuration(200)
                    .setListener(listener)
                    .start();
        }

        @Override
        public void preAnimateRemoveImpl(RecyclerView.ViewHolder holder) {
        }

        @Override
        public void onLikeClick(View view, Post post, int position) {
            if (actionListener != null) {
                actionListener.onLikeButtonClick(post, position);
            }
        }

        @Override
        public void onCommentsClick(View view, String postId) {
            if (actionListener != null) {
                actionListener.onCommentButtonClick(postId);
            }
        }

        @Override
        public void onEditClick(View view, Post post) {
            if (actionListener != null) {
                actionListener.onEditButtonClick(post);
            }
        }

        @Override
        public void onShareClick(View view, String postId) {
            if (actionListener != null) {
                actionListener.onShareButtonClick(postId);
            }
        }

        @Override
        public void onOverflowClick(View view, Post post) {
            if (actionListener != null) {
                actionListener.onOverflowButtonClick(post);
            }
        }

        @Override
        public void onDescriptionUrlClick(String url) {
            if (actionListener != null) {
                actionListener.onUrlClick(url);
            }
        }

        @Override
        public void onPlayClick(Video video) {
            if(actionListener != null){
                actionListener.onVideoClick(video);
            }

        }

        @Override
        public void onMoreClick(String object) {
            if(actionListener != null){
                actionListener.onMessageClick(object);
            }
        }

        @Override
        public void onPhotoClick(Photo photo) {
            if(actionListener != null){
                actionListener.onPhotoClick(photo);
            }
        }

        @Override
        public void onDescriptionClick(View view, String message) {
            TextView textView = (TextView)view;
            // Forwards only when both selection ends are -1, meaning no text is selected, so
            // selecting text in the description does not also open the message.
            if (textView.getSelectionStart() == -1 && textView.getSelectionEnd() == -1) { // only when no text is selected
                if(actionListener != null) {
                    actionListener.onMessageClick(message);
                }
            }
        }

        @Override
        public void onItemClick(String postId) {
            if (actionListener != null) {
                actionListener.onItemClick(postId);
            }
        }

        @Override
        public void onPremiumContainerClick(String postId) {
            if (actionListener != null) {
                actionListener.onCommentButtonClick(postId);
            }
        }

        @Override
        public void onSubscribeButtonClick() {
            if (actionListener != null) {
                actionListener.onPremiumButtonClick();
            }
        }

        @Override
        public void onBlockedLabelClick(String postId) {
            // Unlike the other callbacks, this writes straight to the database, marking the
            // blocked post as expanded, instead of going through the listener.
            DatabaseHelper.getInstance().setBlockedPostExpanded(postId);
        }
    }

}
