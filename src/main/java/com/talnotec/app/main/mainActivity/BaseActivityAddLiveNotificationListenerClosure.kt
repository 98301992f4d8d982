/*
 * Reacts to broadcasts for a BaseActivity, keyed by the intent's "type" string extra. A "live"
 * type fetches the initial stream state and calls onBroadcastingNow from the second callback. Any
 * type outside the silent set refreshes the drawer's notification count and, on a notifications
 * screen, fetches new items.
 */
package com.talnotec.app.main.mainActivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talnotec.app.main.managers.LiveStreamManager
import com.talnotec.app.main.notifications.NotificationsActivity

class BaseActivityAddLiveNotificationListenerClosure(private val activity: BaseActivity): BroadcastReceiver() {

    val silentNotificationTypes = setOf("live", "live_abort")

    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra becomes "unknown", which is not silent, so it still refreshes the
        // counts.
        val notificationType = intent.getStringExtra("type") ?: "unknown"

        // The first callback is empty, so only the second one reaches the activity.
        if (notificationType == "live") {
            LiveStreamManager.getInitStreamState(
                    { },
            { _ -> activity.onBroadcastingNow() }
            )

        }

        if (notificationType !in silentNotificationTypes) {
            onNewNotificationComeIn()
        }
    }

    private fun onNewNotificationComeIn() {
        activity.navigationDrawerFragment.refreshNotificationsCount()
        (activity as? NotificationsActivity)?.fetchNewNotifications()
    }
}
