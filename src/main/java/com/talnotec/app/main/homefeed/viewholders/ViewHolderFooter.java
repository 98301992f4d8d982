/*
 * List footer row holding a progress bar that callers can show or hide, tinted to the theme's
 * primary color when the row is created.
 */
package com.talnotec.app.main.homefeed.viewholders;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import android.animation.Animator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnotec.app.R;
import com.talnotec.app.utility.Utils;

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;

public class ViewHolderFooter extends RecyclerView.ViewHolder implements AnimateViewHolder {

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    public ViewHolderFooter(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // Multiplies the spinner's indeterminate drawable with colorPrimary resolved from the
        // row's own context, so it follows whichever theme that context carries.
        Drawable drawable = mProgressBar.getIndeterminateDrawable();
        drawable.setColorFilter(Utils.themeAttributeToColor(R.attr.colorPrimary,
                itemView.getContext()), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * The animation hooks are left empty, so this row gets no custom add or remove motion.
     */
    @Override
    public void animateAddImpl(RecyclerView.ViewHolder holder, Animator.AnimatorListener listener) {

    }

    @Override
    public void animateRemoveImpl(RecyclerView.ViewHolder holder, Animator.AnimatorListener listener) {

    }

    @Override
    public void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
    }

    @Override
    public void preAnimateRemoveImpl(RecyclerView.ViewHolder holder) {
    }

    public void hideProgressBar() {
        // The null checks cover the bound field having been cleared by an unbind.
        if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
    }

    public void showProgressBar() {
        if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
    }

}
