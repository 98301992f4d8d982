/*
 * Receives live stream timestamp, end and read-error events for a BaseActivity. The activity's
 * fetchedLiveStreamUrl flag gates the first timestamp. Once the flag is set, each change only
 * re-evaluates stream status. The first time, status is handled directly if LiveStreamManager
 * already has a URL, otherwise after fetching the initial state. An end event resets the flag so
 * the next timestamp repeats that first-time path.
 */
package com.talnotec.app.main.mainActivity

import com.talnotec.app.fcm.LiveStreamTimestampListener
import com.talnotec.app.main.livestream.LiveStreamFeedActivity
import com.talnotec.app.main.managers.LiveStreamManager
import com.talnotec.app.utility.Utils

class BaseActivityCreateLiveStreamTimestampListenerClosure(private val activity: BaseActivity) : LiveStreamTimestampListener {
    override fun onLiveStreamTimestampChanged(timestamp: Long) {
        if (activity.fetchedLiveStreamUrl) {
            activity.handleStreamStatus()
        } else {
            // The flag is set before any fetch, so a timestamp arriving while the fetch runs goes
            // straight to handleStreamStatus.
            activity.fetchedLiveStreamUrl = true
            val streamURL = LiveStreamManager.streamURL

            if (!streamURL.isNullOrBlank()) {
                activity.handleStreamStatus()
            } else {
                //no stream url yet, fetch the initial stream state
                LiveStreamManager.getInitStreamState(
                        {
                            activity.handleStreamStatus()
                        },
                        {
                            activity.onBroadcastingNow()
                        }
                )
            }
        }
    }

    override fun onLiveStreamEnded() {
        Utils.cancelLiveBroadcastNotifications()
        LiveStreamManager.liveStreamEnded()
        activity.hideLiveStreamBanner()
        activity.liveStreamEnded = true
        activity.fetchedLiveStreamUrl = false
        // Only the live stream feed screen gets the extra end notification.
        if (activity is LiveStreamFeedActivity) activity.liveStreamEnded()
    }

    override fun onReadError(exception: Exception) {
        // No callbacks are passed, so this refresh does not update the activity.
        LiveStreamManager.getInitStreamState()//init stream state
    }
}
