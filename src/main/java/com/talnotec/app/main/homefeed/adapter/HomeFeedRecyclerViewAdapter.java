/*
 * Feeds a RecyclerView from a live Realm list of posts, with a header row at position 0 and either
 * the posts followed by a footer row or, when there are no posts, a single no-content row.
 * getItemViewType maps each adapter position to a row kind, and onCreateViewHolder inflates the
 * layout for that kind. Both onBindViewHolder overloads fill feed rows through getItem, which
 * shifts positions by one to skip the header. The footer's progress bar follows the loader flag
 * inherited from the base adapter. Feed rows pass user actions from their PostItemView back out
 * through the ActionListener given to the constructor.
 */
package com.talnotec.app.main.homefeed.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import android.animation.Animator;
import androidx.recyclerview.widget.RecyclerView;

import com.talnotec.app.R;
import com.talnotec.app.data.models.response.homefeed.Photo;
import com.talnotec.app.data.models.response.homefeed.Post;
import com.talnotec.app.data.models.response.homefeed.Video;
import com.talnotec.app.main.homefeed.viewholders.ViewHolderFooter;
import com.talnotec.app.main.homefeed.viewholders.ViewHolderHeader;
import com.talnotec.app.main.videos.ItemClickListener;
import com.talnotec.app.main.wallbase.WallBaseAdapter;
import com.talnotec.app.main.widget.PostItemView;
import com.talnotec.app.utility.UserDetails;

import io.realm.RealmResults;

import java.util.List;

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;

public class HomeFeedRecyclerViewAdapter extends WallBaseAdapter {

    /**
     * Must differ from TYPE_ITEM and the inherited TYPE_NO_CONTENT and TYPE_FEED_FOOTER, because
     * all of them are case labels in the same switch statements.
     */
    private static final int TYPE_HEADER = 1;

    /**
     * Created from the first parent's context in onCreateViewHolder and reused for every later
     * row.
     */
    private LayoutInflater inflater;
    /**
     * Indexed directly by getItemCount, getItem and getItemViewType, so any change in these
     * results changes the row layout.
     */
    private RealmResults<Post> posts;
    private ActionListener actionListener;
    private ItemClickListener mItemClickListener;

    public HomeFeedRecyclerViewAdapter(RealmResults<Post> posts,
                                       ItemClickListener itemClickListener,
                                       ActionListener actionListener) {
        this.posts = posts;
        this.actionListener = actionListener;
        this.mItemClickListener = itemClickListener;

    }

    @Override
    public int getItemCount() {
        // Adds two rows around the posts: with 5 posts there are 7 rows, the header at 0, posts at
        // 1–5 and the footer at 6. With no posts the 2 rows are the header and the no-content row.
        return posts != null && !posts.isEmpty() ? posts.size() + 2 : 2;
    }

    @Override
    public Post getItem(int position) {
          // Subtracts one because the header holds position 0, so position 1 reads posts.get(0).
          // An empty list yields a fresh Post instead.
          return !posts.isEmpty() ? posts.get(position - 1) : new Post();
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return TYPE_HEADER;
        }else if(posts.isEmpty() && position == 1){
            return TYPE_NO_CONTENT;
        }else if(position == posts.size() + 1){
            return TYPE_FEED_FOOTER;
        }else{
            return ViewHolderFeedItem.TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        // Stays null for any view type that no case handles.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case ViewHolderFeedItem.TYPE_ITEM: {
                View view = inflater.inflate(R.layout.item_feed, parent, false);
                viewHolder = new ViewHolderFeedItem(view, actionListener);
                break;
            }
            case TYPE_FEED_FOOTER: {
                View view = inflater.inflate(R.layout.item_feed_footer, parent, false);
                viewHolder = new ViewHolderFooter(view);
                break;
            }
            case TYPE_HEADER: {
                View view = inflater.inflate(R.layout.item_feed_header, parent, false);
                viewHolder = new ViewHolderHeader(view, this.mItemClickListener);
                break;
            }
            case TYPE_NO_CONTENT: {
                View view = inflater.inflate(R.layout.item_no_content, parent, false);
                viewHolder = new ViewHolderNoContent(view);
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only feed rows and the footer are bound here; the header and no-content holders get
        // nothing at bind time.
        switch (holder.getItemViewType()) {
            case ViewHolderFeedItem.TYPE_ITEM: {
                ViewHolderFeedItem viewHolder = (ViewHolderFeedItem) holder;
                viewHolder.bind(getItem(position), position);
                break;
            }
            case TYPE_FEED_FOOTER: {
                ViewHolderFooter footerViewHolder = (ViewHolderFooter) holder;
                // Re-read on every bind, so rebinding the footer position is enough to show or
                // hide the loader.
                if (getShowLoader()) {
                    footerViewHolder.showProgressBar();
                } else {
                    footerViewHolder.hideProgressBar();
                }
                break;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        switch (holder.getItemViewType()) {
            case ViewHolderFeedItem.TYPE_ITEM: {
                ViewHolderFeedItem viewHolder = (ViewHolderFeedItem) holder;
                if (payloads.isEmpty()) {
                    viewHolder.bind(getItem(position), position);
                } else {
                    for (Object obj : payloads) {
                        if (obj.equals(LIKES)) {
                            viewHolder.updateLikes(getItem(position));
                        }
                    }
                }
                break;
            }
            case TYPE_FEED_FOOTER: {
                ViewHolderFooter footerViewHolder = (ViewHolderFooter) holder;
                if (getShowLoader()) {
                    footerViewHolder.showProgressBar();
                } else {
                    footerViewHolder.hideProgressBar();
                }
                break;
            }
        }
    }

    /**
     * Row for a single post. As AnimateViewHolder it supplies its own slide-and-fade add and
     * remove animations. As PostItemView.Callback it receives the post view's clicks and passes
     * each to the ActionListener, checking first that one was given.
     */
    private static class ViewHolderFeedItem extends RecyclerView.ViewHolder implements AnimateViewHolder, PostItemView.Callback {

        public static final int TYPE_ITEM = 2;

        private PostItemView postItemView;
        private final ActionListener actionListener;

        public ViewHolderFeedItem(View view, ActionListener actionListener) {
            super(view);
            this.actionListener = actionListener;
            postItemView = (PostItemView) view.findViewById(R.id.post_item_view);
        }

        /**
         * Skips a null post entirely, leaving whatever the recycled view showed before.
         */
        private void bind(Post model, int position) {
            if (model == null) {
                return;
            }
            // Artists and managers get the same access as subscribers.
            boolean isSubscribed = UserDetails.getInstance().isArtistOrManager() || UserDetails.getInstance().isSubscribed();
            boolean isPremiumAvailable = true;

            // Premium content is marked unavailable only when the viewer has no access; every
            // other post stays available.
            if (model.isPremiumOrContainsPremiumMedia() && !isSubscribed) {
                isPremiumAvailable = false;
            }

            // The adapter position is carried in the item so callbacks such as onLikeClick can
            // report it back.
            PostItemView.PostItem item = new PostItemView.PostItem(model, position, 3, false, true, false, isPremiumAvailable);

            postItemView.applyItem(item);
            // Registered on every bind, so a recycled holder keeps receiving its view's clicks.
            postItemView.setCallback(this);
        }

        private void updateLikes(Post model) {
            // Reads the liked flag and like count from the post so only that part of the view is
            // redrawn.
            postItemView.updateLikes(model.getLiked(), model.getLikes());
        }

        @Override
        public void animateAddImpl(RecyclerView.ViewHolder holder, Animator.AnimatorListener listener) {
            // Starts from the state set in preAnimateAddImpl and moves the row to rest at full
            // opacity over 200 ms with a strong deceleration. The listener is passed on so the
            // item animator learns when the add ends.
            itemView.animate()
                    .translationY(0)
                    .alpha(1)
                    .setInterpolator(new DecelerateInterpolator(3.f))
                    .setDuration(200)
                    .setListener(listener)
                    .start();
        }

        @Override
        public void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
            // Starts the row one row-height below its slot and fully transparent.
            itemView.setTranslationY(itemView.getHeight());
            itemView.setAlpha(0);
        }

        @Override
        public void animateRemoveImpl(RecyclerView.ViewHolder holder, Animator.AnimatorListener listener) {
            // Mirror of the add animation: slides down by its own height while fading to
            // transparent.
            itemView.animate()
                    .translationY(itemView.getHeight())
                    .alpha(0)
                    .setInterpolator(new DecelerateInterpolator(3.f))
                    .setDuration(200)
                    .setListener(listener)
                    .start();
        }

        @Override
        public void preAnimateRemoveImpl(RecyclerView.ViewHolder holder) {
        }

        @Override
        public void onLikeClick(View v, Post post, int position) {

            if (actionListener != null) {
                actionListener.onLikeButtonClick(post, position);
            }
        }

        @Override
        public void onCommentsClick(View v, String userId) {
            if (actionListener != null) {
                actionListener.onCommentButtonClick(userId);
            }
        }

        @Override
        public void onEditClick(View v, Post post) {
            if (actionListener != null) {
                actionListener.onEditButtonClick(post);
            }

        }

        @Override
        public void onShareClick(View v, String userId) {
            if (actionListener != null) {
                actionListener.onShareButtonClick(userId);
            }

        }

        @Override
        public void onOverflowClick(View v, Post post) {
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
            if (actionListener != null) {
                actionListener.onVideoClick(video);
            }
        }

        @Override
        public void onBlockedLabelClick(String userId) {
        }

        @Override
        public void onMoreClick(String userId) {
            if (actionListener != null) {
                actionListener.onMessageClick(userId);
            }

        }

        @Override
        public void onPhotoClick(Photo photo) {
            if (actionListener != null) {
                actionListener.onPhotoClick(photo);
            }
        }

        @Override
        public void onDescriptionClick(View v, String postId) {
            // Requires the view passed to this callback to be a TextView.
            TextView description = (TextView) v;

            // A tap counts as a click only when the text has no selection (both ends -1), so
            // selecting description text does not trigger it.
            if (description.getSelectionStart() == -1 && description.getSelectionEnd() == -1) {
                if (actionListener != null) {
                    actionListener.onMessageClick(postId);
                }
            }
        }

        @Override
        public void onItemClick(String userId) {
            if (actionListener != null) {
                actionListener.onItemClick(userId);
            }
        }

        @Override
        public void onPremiumContainerClick(String userId) {
            if (actionListener != null) {
                actionListener.onCommentButtonClick(userId);
            }
        }

        @Override
        public void onSubscribeButtonClick() {
            if (actionListener != null) {
                actionListener.onPremiumButtonClick();
            }
        }
    }

    /**
     * Receiver for the row events that ViewHolderFeedItem forwards. Each feed row holds the one
     * instance passed into the adapter's constructor.
     */
    public interface ActionListener {
        void onLikeButtonClick(Post post, int position);

        void onCommentButtonClick(String userId);

        void onEditButtonClick(Post post);

        void onShareButtonClick(String userId);

        void onOverflowButtonClick(Post post);

        void onMessageClick(String postId);

        void onPhotoClick(Photo photo);

        void onItemClick(String userId);

        void onUrlClick(String url);

        void onVideoClick(Video video);

        void onPremiumButtonClick();
    }


}
