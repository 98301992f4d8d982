/*
 * Holds the progress bar shown as a list footer and tints its spinning drawable with the theme's
 * primary color by multiplying the colors.
 */
package com.talnotec.app.main.videos.viewholders;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnotec.app.R;
import com.talnotec.app.utility.Utils;

public class VideoFooterViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    public VideoFooterViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mProgressBar.getIndeterminateDrawable().setColorFilter(Utils.themeAttributeToColor(R.attr.colorPrimary, itemView.getContext()), PorterDuff.Mode.MULTIPLY);
    }
}
