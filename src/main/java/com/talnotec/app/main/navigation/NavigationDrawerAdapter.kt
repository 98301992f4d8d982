/*
 * Turns a title list and a parallel icon list into the drawer's rows, with a header row inserted
 * at headerPosition, so the list has one row more than titles. itemIndex maps a row position back
 * to a title index. selectItem and updateNotificationsNumber store state and call
 * notifyDataSetChanged, and getView reads that state when it redraws.
 */
package com.talnotec.app.main.navigation

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talnotec.app.R

/**
 * The drawer's list: a header row with the close button at [headerPosition], then one row per menu item
 * with its icon glyph and title. The notifications row shows the number of unread notifications.
 */
class NavigationDrawerAdapter(private val context: Context,
                              private val titles: List<String>,
                              private val icons: List<String>,
                              private val onCloseButtonClicked: OnCloseButtonClicked,
                              private val headerPosition: Int) : BaseAdapter() {

    private val inflater = LayoutInflater.from(context)
    private val notificationsTitle = context.getString(R.string.item_notifications)
    /**
     * -1 matches no row, so nothing is highlighted until selectItem is called.
     */
    private var selectedPosition = -1
    private var notificationsNumber = 0

    override fun getCount(): Int = titles.size + 1

    /**
     * The header row yields an empty string in place of a title.
     */
    override fun getItem(position: Int): Any = if (position == headerPosition) "" else titles[itemIndex(position)]

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Two view types keep a recycled header from being handed back as an item row, and the
     * reverse.
     */
    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(position: Int): Int = if (position == headerPosition) TYPE_HEADER else TYPE_ITEM

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        if (position == headerPosition) {
            val header = convertView ?: inflater.inflate(R.layout.navigation_drawer_header, parent, false)
            header.findViewById<View>(R.id.navigation_drawer_close_button).setOnClickListener {
                onCloseButtonClicked.closeButtonClicked()
            }
            return header
        }

        val row = convertView ?: inflater.inflate(R.layout.navigation_drawer_item, parent, false)
        // icons is read with the same index, so it needs an entry for every title.
        val index = itemIndex(position)
        row.findViewById<TextView>(R.id.navigation_drawer_item_icon).text = icons[index]
        row.findViewById<TextView>(R.id.navigation_drawer_item_title).text = titles[index]

        val countTextView = row.findViewById<TextView>(R.id.navigation_drawer_item_count)
        // The badge follows the title matching the notifications string wherever it sits in the
        // list; a count of 0 or less hides it.
        if (titles[index] == notificationsTitle && notificationsNumber > 0) {
            countTextView.text = notificationsNumber.toString()
            countTextView.visibility = View.VISIBLE
        } else {
            countTextView.visibility = View.GONE
        }

        // The highlight compares row positions, so selectItem expects a row position counting the
        // header, not a title index.
        row.setBackgroundColor(if (position == selectedPosition) ContextCompat.getColor(context, R.color.grayLightColor) else Color.TRANSPARENT)
        return row
    }

    fun selectItem(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun updateNotificationsNumber(notificationsNumber: Int) {
        this.notificationsNumber = notificationsNumber
        notifyDataSetChanged()
    }

    /**
     * Rows after the header shift back by one. With headerPosition 0, row 3 maps to title 2; with
     * headerPosition 2, rows 0 and 1 map to themselves.
     */
    private fun itemIndex(position: Int): Int = if (position > headerPosition) position - 1 else position

    interface OnCloseButtonClicked {
        fun closeButtonClicked()
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }
}
