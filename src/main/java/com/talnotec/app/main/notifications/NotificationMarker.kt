/*
 * Declares the one callback for marking a notification, by id, as viewed.
 */
package com.talnotec.app.main.notifications

interface NotificationMarker {

    fun markNotificationAsViewed(id: Int)

}
