/*
 * Does the view lookups behind ButterKnife.bind for ViewHolderCommentItem. The constructor finds
 * each child of the row by id, casts it to the field's type and stores it on the holder. unbind
 * later clears those fields and drops the holder reference, so a second unbind can be detected.
 */
package com.talnotec.app.main.comments.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.app.R;
import com.talnotec.app.main.widget.AvatarView;

public class ViewHolderCommentItem_ViewBinding implements Unbinder {
  private ViewHolderCommentItem target;

  @UiThread
  public ViewHolderCommentItem_ViewBinding(ViewHolderCommentItem target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row layout or the view has
    // another type, and the quoted field name appears in that error message.
    target.profilePicture = Utils.findRequiredViewAsType(source, R.id.profile_picture, "field 'profilePicture'", ImageView.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", AvatarView.class);
    target.likesNumber = Utils.findRequiredViewAsType(source, R.id.likes_number_text_view, "field 'likesNumber'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.username, "field 'authorName'", TextView.class);
    target.blockedContentTextView = Utils.findRequiredViewAsType(source, R.id.blocked_content_text_view, "field 'blockedContentTextView'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.comment_cell_message, "field 'message'", TextView.class);
    target.commentDotsMenuButton = Utils.findRequiredViewAsType(source, R.id.dots_menu_button, "field 'commentDotsMenuButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewHolderCommentItem target = this.target;
    // A second call finds target already null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding no longer holds the holder.
    this.target = null;

    target.profilePicture = null;
    target.avatarView = null;
    target.likesNumber = null;
    target.date = null;
    target.authorName = null;
    target.blockedContentTextView = null;
    target.message = null;
    target.commentDotsMenuButton = null;
  }
}
