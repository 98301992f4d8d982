/*
 * Holds the views of one comment row in a RecyclerView. The constructor binds each annotated field
 * to its child view by id and switches the blocked-content label to an italic font. The getters
 * then hand those views to whatever fills in the row.
 */
package com.talnotec.app.main.comments.viewholders;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnotec.app.R;
import com.talnotec.app.main.widget.AvatarView;

public class ViewHolderCommentItem extends RecyclerView.ViewHolder {

    /**
     * Field names and ids do not always match, for example authorName binds R.id.username and
     * message binds R.id.comment_cell_message.
     */
    @BindView(R.id.profile_picture)
    ImageView profilePicture;
    @BindView(R.id.avatar_view)
    AvatarView avatarView;
    @BindView(R.id.likes_number_text_view)
    TextView likesNumber;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.username)
    TextView authorName;
    @BindView(R.id.blocked_content_text_view)
    TextView blockedContentTextView;
    @BindView(R.id.comment_cell_message)
    TextView message;
    @BindView(R.id.dots_menu_button)
    ImageView commentDotsMenuButton;

    public ViewHolderCommentItem(View itemView) {
        super(itemView);
        // Must run before the typeface line, because the fields stay null until binding fills
        // them.
        ButterKnife.bind(this, itemView);

        // The font is loaded once per holder here, not each time the row is reused.
        Typeface typefaceItalic = ResourcesCompat.getFont(itemView.getContext(), R.font.roboto_font_italic);
        blockedContentTextView.setTypeface(typefaceItalic);
    }

    public ImageView getProfilePicture() {
        return profilePicture;
    }

    public TextView getLikesNumber() {
        return likesNumber;
    }

    public TextView getDate() {
        return date;
    }

    public TextView getAuthorName() {
        return authorName;
    }

    public TextView getMessage() {
        return message;
    }

    public ImageView getCommentDotsMenuButton() {
        return commentDotsMenuButton;
    }

    public AvatarView getAvatarView() {
        return avatarView;
    }

    public TextView getBlockedContentTextView() {
        return blockedContentTextView;
    }
}
