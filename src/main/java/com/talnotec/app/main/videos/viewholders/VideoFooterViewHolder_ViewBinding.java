/*
 * Connects VideoFooterViewHolder's progress bar field to its view by id when constructed, and
 * unbind releases that reference.
 */
package com.talnotec.app.main.videos.viewholders;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class VideoFooterViewHolder_ViewBinding implements Unbinder {
    private VideoFooterViewHolder target;

    @UiThread
    public VideoFooterViewHolder_ViewBinding(VideoFooterViewHolder target, View source) {
        this.target = target;

        // The view is looked up in source by id and must exist and be a ProgressBar, so a missing
        // or mismatched id fails here instead of leaving the field null.
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        VideoFooterViewHolder target = this.target;
        // A second unbind throws, because the target reference is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressBar = null;
    }
}
