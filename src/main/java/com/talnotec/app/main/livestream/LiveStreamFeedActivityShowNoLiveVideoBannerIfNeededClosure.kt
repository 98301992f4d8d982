/*
 * A suspend block that waits, fades the activity's countdown view out over 300 ms and then resets
 * it to hidden, empty and fully opaque, ready to be shown again.
 */
package com.talnotec.app.main.livestream

import android.view.View

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class LiveStreamFeedActivityShowNoLiveVideoBannerIfNeededClosure(private val activity: LiveStreamFeedActivity) :
  suspend (CoroutineScope) -> Unit {

  // Fades the banner out once it has been shown for five seconds
  override suspend fun invoke(scope: CoroutineScope) {
    delay(5000L)
    activity.countDownView.animate().alpha(0f).setDuration(300).withEndAction {
      activity.countDownView.visibility = View.GONE
      activity.countDownView.text = ""
      activity.countDownView.alpha = 1f
    }.start()
    // This flag is cleared as soon as the fade starts, not when the fade's end action runs.
    activity.showingNoLivestreamBanner = false
  }
}
