/*
 * Shows User rows inflated from item_mention_cell, binding each row by position. addAll replaces
 * rather than appends, and both addAll and clear edit the list passed to the constructor, then
 * redraw every row.
 */
package com.talnotec.app.main.comments.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talnotec.app.R
import com.talnotec.app.data.models.response.homefeed.User
import com.talnotec.app.main.comments.viewholders.ViewHolderMentionItem

class MentionsRecyclerViewAdapter(private var mentionsList: MutableList<User>) : RecyclerView.Adapter<ViewHolderMentionItem>() {

    /**
     * Captured when each holder is created, so it must be set before rows appear; a later change
     * does not reach existing holders.
     */
    var onMentionUserItemClickListener: OnMentionUserItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderMentionItem {
        return ViewHolderMentionItem(LayoutInflater.from(parent.context).inflate(R.layout.item_mention_cell, parent, false), onMentionUserItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolderMentionItem, position: Int) {
        holder.bind(mentionsList[position])
    }

    override fun getItemCount(): Int {
        return mentionsList.size
    }

    fun addAll(list: MutableList<User>) {
        mentionsList.clear()
        // If list is the same object as mentionsList, the clear above has already emptied it and
        // nothing is added back.
        mentionsList.addAll(list)
        notifyDataSetChanged()
    }

    fun clear() {
        mentionsList.clear()
        notifyDataSetChanged()
    }

    interface OnMentionUserItemClickListener {
        fun onUserSelected(user: User)
    }
}
