/*
 * Row for one user in a mentions list. bind sets the avatar's user-type color and the username,
 * chooses a text color for dark or light mode, loads the picture with Glide, and reports taps to
 * an optional listener. The picture is a shared artist icon for artist or manager roles, otherwise
 * the user's avatar URL, otherwise a gray default drawable.
 */
package com.talnotec.app.main.mentions

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talnotec.app.R
import com.talnotec.app.data.models.response.homefeed.IUser
import com.talnotec.app.main.widget.AvatarView
import com.talnotec.app.utility.Utils

class ViewHolderMentionItemGeneric(
    itemView: View,
    private val onMentionUserItemClickListener: MentionsRecyclerViewAdapterGeneric.OnMentionUserItemClickListener?
) : RecyclerView.ViewHolder(itemView) {

    private val avatarView: AvatarView = itemView.findViewById(R.id.avatar_view)
    private val username: TextView = itemView.findViewById(R.id.username)

    fun bind(user: IUser, isDarkMode: Boolean) {
        val context = itemView.context
        avatarView.setUserTypeColor(user.userTypeColor(context, isDarkMode))
        username.text = user.username
        username.setTextColor(ContextCompat.getColor(context, if (isDarkMode) R.color.blackColor else R.color.grayLightColor))

        // Role is checked first, so an artist or manager with an avatarUrl still shows the artist
        // icon.
        if (Utils.isRoleArtistOrManager(user.roleId)) {
            Glide.with(context).load(Uri.parse(Utils.getArtistIconUrl(context))).into(avatarView.profilePicture)
        } else if (user.avatarUrl != null) {
            Glide.with(context).load(Uri.parse(user.avatarUrl)).into(avatarView.profilePicture)
        } else {
            Glide.with(context).load(R.drawable.new_user_image_gray).into(avatarView.profilePicture)
        }

        // The listener is replaced on every bind, so a recycled row reports its current user. A
        // null listener makes taps do nothing.
        itemView.setOnClickListener {
            onMentionUserItemClickListener?.onUserSelected(user, true)
        }
    }
}
