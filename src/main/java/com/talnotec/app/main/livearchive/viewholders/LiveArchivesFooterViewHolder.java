/*
 * Holds the footer row of the live archive list: a progress bar whose spinning drawable is tinted
 * with the theme's primary colour as soon as the row is created.
 */
package com.talnotec.app.main.livearchive.viewholders;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnotec.app.R;
import com.talnotec.app.utility.Utils;

public class LiveArchivesFooterViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.progress_bar) ProgressBar mProgressBar;

    public LiveArchivesFooterViewHolder(View itemView) {
        super(itemView);

        // Binding has to run before the tint below, because it is what fills mProgressBar.
        ButterKnife.bind(this, itemView);

        // The colour comes from the colorPrimary attribute of the row's context theme, so a
        // differently themed screen tints the spinner differently.
        int color = Utils.themeAttributeToColor(R.attr.colorPrimary,
                itemView.getContext());

        // Tint the loading indicator with the theme's primary colour.
        mProgressBar.getIndeterminateDrawable()
                .setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }
}
