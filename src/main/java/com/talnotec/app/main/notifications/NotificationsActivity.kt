/*
 * Hosts the notification list in the shared base activity: onCreate adds a NotificationsFragment
 * under the child tag, and fetchNewNotifications asks that fragment for newer items.
 */
package com.talnotec.app.main.notifications

import android.os.Bundle
import com.talnotec.app.R
import com.talnotec.app.main.mainActivity.BaseActivity
import java.util.Locale

class NotificationsActivity : BaseActivity() {


    override fun getNavigationDrawerItemId(): Int {
        return 1
    }

    override fun getToolbarTitle(): String {
        return this.resources.getString(R.string.item_notifications).toUpperCase(Locale.ENGLISH)
    }

    override fun getChildFragmentTag(): String {
        return NOTIFICATIONS_FRAGMENT_TAG
    }




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addFragment(NotificationsFragment(), getChildFragmentTag())
    }

    fun fetchNewNotifications() {
        // Finds the fragment by the tag used in onCreate; if it is absent or of another type,
        // nothing happens.
        val notificationsFragment = getFragmentWithTag(getChildFragmentTag()) as? NotificationsFragment
        notificationsFragment?.getNewNotifications()
    }
}
