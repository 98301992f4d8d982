/*
 * Shows notifications in a RecyclerView, with a footer row after the last item unless the most
 * recent addAll said the list has reached its edge. addAll either appends a page or inserts a page
 * at an index after dropping ids already present. Binding an item dims viewed rows, picks an icon
 * by type, and adds a click listener only when the item's asset id is nonzero. It also marks
 * unviewed items as viewed and reports each one once through NotificationItemCallback. View types
 * are the two layout resource ids.
 */
package com.talnotec.app.main.notifications.adapter

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talnotec.app.R
import com.talnotec.app.data.models.response.main.NotificationItemData
import com.talnotec.app.main.notifications.viewholders.NotificationsFooterViewHolder
import com.talnotec.app.main.notifications.viewholders.NotificationsItemViewHolder
import com.talnotec.app.utility.TimeFormatUtil
import java.util.Calendar
import java.util.Date

internal class NotificationsAdapter(context: Context?,
                                    private val notificationItemCallback: NotificationItemCallback) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val notificationItemDataList: MutableList<NotificationItemData> = mutableListOf()
    /**
     * Set by each addAll; when true, getItemCount leaves out the footer slot.
     */
    private var isEdge = false
    private var inflater: LayoutInflater? = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Creates the inflater from the parent's context when it is not yet set.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.context)
        }

        return if (viewType == TYPE_NOTIFICATION) {
            val view = inflater!!.inflate(R.layout.item_notification, parent, false)
            NotificationsItemViewHolder(view)
        } else {
            val view = inflater!!.inflate(R.layout.item_notification_footer, parent, false)
            NotificationsFooterViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer holders need no data, so only item rows are bound.
        if (holder.itemViewType == TYPE_NOTIFICATION) {
            configureNotificationItem(holder as NotificationsItemViewHolder, position)
        }
    }

    private fun configureNotificationItem(notificationsItemViewHolder: NotificationsItemViewHolder, position: Int) {
        val data = notificationItemDataList[position]

        val ts = data.ts
        val msg = data.msg

        val notificationAsset = data.notificationAsset
        val id = notificationAsset?.id ?: 0L
        val type = data.type
        val title = data.title
        val viewed = data.viewed

        val notificationLayout = notificationsItemViewHolder.notificationLayout
        val photoImageView = notificationsItemViewHolder.photoImageView
        val titleTextView = notificationsItemViewHolder.titleTextView
        val dateTextView = notificationsItemViewHolder.dateTextView
        val messageTextView = notificationsItemViewHolder.messageTextView

        // Both branches set alpha, so a recycled holder never keeps the previous row's opacity.
        notificationLayout.alpha = if (viewed) .5f else 1.0f
        // Each bind starts from the launcher icon; only "gig" and "like" replace it below.
        photoImageView.setImageResource(R.mipmap.app_launcher)

        if (msg != null) {
            messageTextView.text = msg
        }

        // ts is in seconds, and 0 means no time to show.
        if (ts != 0L) {
            setNotificationTime(ts, dateTextView)
        }

        if (title != null) {
            titleTextView.text = title
        }

        if (type != null) {
            when(type) {
                "gig" -> {
                    notificationsItemViewHolder.itemView.context.getString(R.string.nav_icon_font_tickets)
                    photoImageView.setImageResource(R.drawable.ticket_icon)
                }
                "like" -> photoImageView.setImageResource(R.drawable.heart_icon)
                "live" -> {}
                "post" -> {}
                "photo" -> {}
                "video" -> {}
                "comment" -> {}
            }
        }

        // A missing asset maps to id 0 above. Clearing the listener stops a recycled row from
        // keeping an earlier item's click handler.
        if (id != 0L) {
            setOnNotificationItemClicked(notificationLayout, id, notificationAsset?.type, notificationItemDataList, position)
        } else {
            notificationLayout.setOnClickListener(null)
        }

        // Opening the list counts as viewing. The flag is set before the callback, so a later
        // rebind won't report the item again. The dimmed alpha only shows on the next bind,
        // because alpha was already read from the old value above.
        if (!viewed) {
            data.viewed = true
            notificationItemCallback.notificationItemViewed(data.id, position)
        }
    }

    private fun setNotificationTime(timeStamp: Long, notificationDateTextView: TextView) {
        val calendar = Calendar.getInstance()
        val now = calendar.time
        // Converts seconds to milliseconds; ts 90 becomes Date(90000), 90 seconds after the epoch.
        notificationDateTextView.text = TimeFormatUtil.getTimeAgo(Date(timeStamp * 1000), now)
    }

    override fun getItemViewType(position: Int): Int {
        // The slot just past the last item is the footer. It can only be asked for when
        // getItemCount adds that extra row.
        return if (position == notificationItemDataList.size) TYPE_FOOTER else TYPE_NOTIFICATION
    }

    override fun getItemCount(): Int {
        // With 10 items and isEdge false, this returns 11 and position 10 is the footer. With
        // isEdge true or an empty list, no footer is shown.
        return if (isEdge || notificationItemDataList.isEmpty()) notificationItemDataList.size else notificationItemDataList.size + 1
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * With atIndex, incoming items whose id already exists are dropped. For example, existing ids
     * [5,4] and incoming [7,6,5] at index 0 give [7,6,5,4] and notify a range of (0,2). Without
     * atIndex, everything is appended with no id check.
     */
    fun addAll(notificationItemDataList: List<NotificationItemData>, isEdge: Boolean, atIndex: Int? = null) {
        this.isEdge = isEdge

        if (atIndex != null) {
            val filteredItems = notificationItemDataList.filter { item -> this.notificationItemDataList.none { it.id == item.id } }
            this.notificationItemDataList.addAll(atIndex, filteredItems)

            if (this.isEdge)
                notifyDataSetChanged()
            else
                notifyItemRangeInserted(atIndex, filteredItems.size)
        } else {
            val mLastSize = this.notificationItemDataList.size
            this.notificationItemDataList.addAll(notificationItemDataList)
            // A full refresh is needed when the footer row appears (first load) or disappears
            // (edge reached), because a range insert can't express that change.
            if (!this.isEdge && mLastSize != 0) {
                notifyItemRangeInserted(mLastSize, notificationItemDataList.size)
            } else {
                notifyDataSetChanged()
            }
        }
    }

    fun clear() {
        notificationItemDataList.clear()
        notifyDataSetChanged()
    }

    /**
     * Later positions shift after a removal. Click handlers find their item by identity, so they
     * still report the correct index.
     */
    fun removeAt(position: Int) {
        notificationItemDataList.removeAt(position)
        notifyItemRemoved(position)
    }

    private fun setOnNotificationItemClicked(notificationLayout: RelativeLayout, assetId: Long, assetType: String?,
                                             notificationItemDataList: List<NotificationItemData>, position: Int) {
        val item = notificationItemDataList[position]
        notificationLayout.setOnClickListener {
            // Looks up the item by reference in the live list, since positions can change after
            // binding. -1 means the item was removed, and the click is then ignored.
            val currentPosition = notificationItemDataList.indexOfFirst { it === item }
            if (currentPosition == -1) return@setOnClickListener

            setNotificationBackground(notificationLayout, true)

            notificationItemCallback.notificationItemClicked(item.id, assetId, assetType, currentPosition,
                    item.isAssociatedWithFanWall)

            // Briefly flashes the row gray, then resets it to white after 100 ms on the main
            // thread.
            Handler(Looper.getMainLooper()).postDelayed({
                setNotificationBackground(notificationLayout, false)
            }, 100)
        }

    }

    internal fun setNotificationBackground(notificationLayout: RelativeLayout, selected: Boolean) {
        if (selected) {
            notificationLayout.setBackgroundColor(ContextCompat.getColor(notificationLayout.context, R.color.grayLightColor))
        } else {
            notificationLayout.setBackgroundColor(Color.WHITE)
        }
    }

    companion object {
        /**
         * The layout ids double as view types because they are distinct ints.
         */
        private val TYPE_FOOTER = R.layout.item_notification_footer

        private val TYPE_NOTIFICATION = R.layout.item_notification
    }

    /**
     * Implemented by the host to react to item clicks and to mark items viewed on the server side
     * of the app.
     */
    interface NotificationItemCallback {

        fun notificationItemClicked(notificationId: Int, assetId: Long, assetType: String?, position: Int, relatedToFanWall: Boolean)

        fun notificationItemViewed(notificationId: Int, position: Int)
    }
}
