/*
 * A timer task that, when it fires, switches to the activity's UI thread and looks up user
 * mentions for the latest typed username.
 */
package com.talnotec.app.main.livestream

import java.util.TimerTask

class LiveStreamFeedActivityOnQueryReceivedClosure(private val activity: LiveStreamFeedActivity) : TimerTask() {

    override fun run() {
        activity.runOnUiThread {
            activity.userMentionsProvider.findUserMentions(activity.mentionsLatestUsername)
        }
    }
}
