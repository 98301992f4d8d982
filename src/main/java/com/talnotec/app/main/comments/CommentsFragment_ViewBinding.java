/*
 * Looks up each child view the comments screen needs in the inflated root view and stores it in
 * the matching CommentsFragment field, then clears those fields again in unbind. The constructor
 * must run after the layout exists. With ButterKnife's findRequiredViewAsType, a missing id or a
 * view of the wrong class fails at binding time instead of leaving a field null.
 */
package com.talnotec.app.main.comments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.app.R;
import com.talnotec.app.utility.customviews.EditTextOutputControllerWidget;

public class CommentsFragment_ViewBinding implements Unbinder {

    /**
     * Holds the fragment until unbind; setting it to null marks the bindings as cleared.
     */
    private CommentsFragment target;

    public CommentsFragment_ViewBinding(CommentsFragment target, View source) {
        this.target = target;

        // The quoted field description only goes into ButterKnife's error message when the lookup
        // fails.
        target.newCommentInputTextView = Utils.findRequiredViewAsType(source, R.id.create_comment_edit_Text, "field 'newCommentInputTextView'", EditTextOutputControllerWidget.class);
        target.inputFieldCharsLeftText = Utils.findRequiredViewAsType(source, R.id.input_text_chars_left, "field 'inputFieldCharsLeftText'", TextView.class);
        target.createCommentButton = Utils.findRequiredViewAsType(source, R.id.create_comment_button, "field 'createCommentButton'", TextView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.comments_swipe_to_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.commentsRecyclerView = Utils.findRequiredViewAsType(source, R.id.comments_recycler_view, "field 'commentsRecyclerView'", RecyclerView.class);
        target.mentionsRecycleView = Utils.findRequiredViewAsType(source, R.id.mentions_recycler_view, "field 'mentionsRecycleView'", RecyclerView.class);
        target.mentionTextView = Utils.findRequiredViewAsType(source, R.id.mentions_text, "field 'mentionTextView'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mSendProgressBar = Utils.findRequiredViewAsType(source, R.id.send_progress, "field 'mSendProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        CommentsFragment target = this.target;
        // A second unbind call fails fast instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared before the view fields are nulled, so this instance no longer
        // refers to the fragment once unbind returns.
        this.target = null;

        target.newCommentInputTextView = null;
        target.inputFieldCharsLeftText = null;
        target.createCommentButton = null;
        target.swipeRefreshLayout = null;
        target.commentsRecyclerView = null;
        target.mentionsRecycleView = null;
        target.mentionTextView = null;
        target.mProgressBar = null;
        target.mSendProgressBar = null;
    }
}
