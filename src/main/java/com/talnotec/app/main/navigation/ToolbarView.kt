/*
 * Inflates the toolbar layout into itself and forwards clicks on its icon, menu icon and fan post
 * button to one listener that the hosting screen sets after construction. The unread badge is
 * driven from outside through updateNotificationsCount.
 */
package com.talnotec.app.main.navigation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.talnotec.app.R

/**
 * The toolbar of the main screens: the app icon, the title, the fan post button and the menu icon
 * with the number of unread notifications.
 */
class ToolbarView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    /**
     * Null until setToolbarActionsListener runs, so clicks made before then do nothing. Each click
     * handler reads this field at click time, so replacing the listener redirects later clicks.
     */
    private var toolbarActionsListener: ToolbarAction? = null
    private val notificationsCountTextView: TextView

    init {
        // Attaches the layout to this view, so the findViewById calls below resolve within it.
        LayoutInflater.from(context).inflate(R.layout.toolbar_view, this, true)
        notificationsCountTextView = findViewById(R.id.toolbar_notifications_count)
        findViewById<View>(R.id.toolbar_icon).setOnClickListener { toolbarActionsListener?.onIconClick() }
        findViewById<View>(R.id.toolbar_menu_icon).setOnClickListener { toolbarActionsListener?.menuIconClicked() }
        findViewById<View>(R.id.fan_post_button).setOnClickListener { toolbarActionsListener?.onFanPostClicked() }
    }

    fun setToolbarActionsListener(toolbarActionsListener: ToolbarAction) {
        this.toolbarActionsListener = toolbarActionsListener
    }

    fun updateNotificationsCount(notificationsCount: Int) {
        notificationsCountTextView.text = notificationsCount.toString()
        // A count of zero or less hides the badge and frees its space with GONE; for example, 3
        // shows "3" and 0 shows nothing.
        notificationsCountTextView.visibility = if (notificationsCount > 0) View.VISIBLE else View.GONE
    }

    interface ToolbarAction {
        fun onIconClick()

        fun menuIconClicked()

        fun onFanPostClicked()
    }
}
