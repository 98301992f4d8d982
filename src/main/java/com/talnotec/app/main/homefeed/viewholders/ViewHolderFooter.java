package com.talnotec.app.main.homefeed.viewholders;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.view.ViewPropertyAnimatorListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnotec.app.R;
import com.talnotec.app.utility.Utils;

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;

public class ViewHolderFooter extends AnimateViewHolder {

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    public ViewHolderFooter(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        Drawable drawable = mProgressBar.getIndeterminateDrawable();
        drawable.setColorFilter(Utils.themeAttributeToColor(R.attr.colorPrimary,
                itemView.getContext()), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void animateAddImpl(ViewPropertyAnimatorListener listener) {

    }

    @Override
    public void animateRemoveImpl(ViewPropertyAnimatorListener listener) {

    }

    public void hideProgressBar() {
        if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
    }

    public void showProgressBar() {
        if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
    }

}
