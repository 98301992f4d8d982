/*
 * Lets callers ask whether a stream countdown is running.
 */
package com.talnotec.app.main.livestream.user

interface StreamStateWatcher {

    fun isCountDownStarted(): Boolean
}
