/*
 * A mutable property reference bound to a LiveStreamFeedActivity that gets and sets its streamUrl.
 * The setter's String cast makes a null or non-String value throw.
 */
package com.talnotec.app.main.livestream

import kotlin.jvm.internal.MutablePropertyReference0Impl

class LiveStreamFeedActivityStreamUrlReference(receiver: LiveStreamFeedActivity) : MutablePropertyReference0Impl(
  receiver,
  LiveStreamFeedActivity::class.java,
  "streamUrl",
  "getStreamUrl()Ljava/lang/String;",
  0
) {
  override fun get(): Any? {
    return (receiver as LiveStreamFeedActivity).streamUrl
  }

  override fun set(value: Any?) {
    (receiver as LiveStreamFeedActivity).streamUrl = value as String
  }
}
