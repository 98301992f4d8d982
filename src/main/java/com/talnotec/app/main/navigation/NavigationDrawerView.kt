/*
 * Declares one callback that receives a notifications count to show.
 */
package com.talnotec.app.main.navigation

interface NavigationDrawerView {
    fun updateNotificationsCounts(notificationsCount: Int)
}
