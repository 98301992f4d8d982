/*
 * Binds one user row in the mention list: it sets the avatar ring colour for the user type, shows
 * the username, and loads the artist or manager icon, the user's avatarUrl or a gray placeholder,
 * in that order. Tapping the row passes the user to the listener; a null listener makes taps do
 * nothing.
 */
package com.talnotec.app.main.comments.viewholders

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talnotec.app.R
import com.talnotec.app.data.models.response.homefeed.User
import com.talnotec.app.main.comments.adapter.MentionsRecyclerViewAdapter
import com.talnotec.app.main.widget.AvatarView
import com.talnotec.app.utility.Utils

class ViewHolderMentionItem(itemView: View,
                            private val onMentionUserItemClickListener: MentionsRecyclerViewAdapter.OnMentionUserItemClickListener?)
    : RecyclerView.ViewHolder(itemView) {

    private val avatarView: AvatarView = itemView.findViewById<AvatarView>(R.id.avatar_view)!!
    private val username: TextView = itemView.findViewById<TextView>(R.id.username)!!

    fun bind(user: User) {
        val context = itemView.context
        avatarView.setUserTypeColor(user.userTypeColor(context, true))
        username.text = user.username

        if (Utils.isRoleArtistOrManager(user.roleId)) {
            Glide.with(context).load(Uri.parse(Utils.getArtistIconUrl(context))).into(avatarView.profilePicture)
        } else if (user.avatarUrl != null) {
            Glide.with(context).load(Uri.parse(user.avatarUrl)).into(avatarView.profilePicture)
        } else {
            Glide.with(context).load(R.drawable.new_user_image_gray).into(avatarView.profilePicture)
        }

        // The listener is set again on each bind, so a recycled row reports the user it was bound
        // to most recently.
        itemView.setOnClickListener {
            onMentionUserItemClickListener?.onUserSelected(user)
        }
    }
}
