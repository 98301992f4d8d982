/*
 * Home feed header row with make-a-post and share buttons whose clicks go to an ItemClickListener;
 * the post button shows only for artists or managers. Added rows slide down from one height above
 * while fading in, removed rows slide down while fading out.
 */
package com.talnotec.app.main.homefeed.viewholders;

import android.view.View;
import android.widget.Button;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.animation.Animator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnotec.app.R;
import com.talnotec.app.main.videos.ItemClickListener;
import com.talnotec.app.utility.UserDetails;

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;

public class ViewHolderHeader extends RecyclerView.ViewHolder implements AnimateViewHolder, View.OnClickListener {

    @BindView(R.id.make_a_post_button)
    Button postButton;
    @BindView(R.id.share_the_app_artist_button)
    Button shareButton;

    private ItemClickListener mItemClickListener;

    public ViewHolderHeader(View itemView, ItemClickListener itemClickListener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mItemClickListener = itemClickListener;
        postButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // The role check runs once per holder, so a role change shows only in holders built
        // afterwards.
        setRole();
    }

    @Override
    public void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        // Sets the start point the 400 ms add animation runs from: one row height up and fully
        // transparent.
        itemView.setTranslationY(-itemView.getHeight());
        itemView.setAlpha(0);
    }

    @Override
    public void animateAddImpl(RecyclerView.ViewHolder holder, Animator.AnimatorListener listener) {
        itemView.animate()
                .translationY(0)
                .alpha(1)
                .setDuration(400)
                .setListener(listener)
                .start();
    }

    @Override
    public void animateRemoveImpl(RecyclerView.ViewHolder holder, Animator.AnimatorListener listener) {
        itemView.animate()
                .translationY(itemView.getHeight())
                .alpha(0)
                .setDuration(200)
                .setListener(listener)
                .start();
    }

    @Override
    public void preAnimateRemoveImpl(RecyclerView.ViewHolder holder) {
    }

    private void setRole() {
        if (UserDetails.getInstance().isArtistOrManager()) {
            postButton.setVisibility(View.VISIBLE);
        } else {
            postButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Reports one past the holder's layout position and passes the clicked view's id as the
        // listener's third argument, which lets the receiver tell the two buttons apart.
        mItemClickListener.recyclerViewOnItemClicked(view, getLayoutPosition() + 1, view.getId());
    }

}
