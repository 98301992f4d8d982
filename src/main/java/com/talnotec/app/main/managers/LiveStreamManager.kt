/*
 * Tracks one live stream's state in a process-wide singleton: it asks the server whether a stream
 * has been initiated, then either marks it as broadcasting or counts down to its start time.
 * Countdown ticks and the moment the stream goes live are pushed out as local broadcasts, sent
 * only while a context is registered through resumeCountdownIfNeeded. getInitStreamState drives
 * startCountdown and stopCountdownTimer. The pause/resume pair drop and rebuild the timer while
 * isCounting stays true, so a resume restarts from the time still remaining until
 * streamStartTimestamp.
 */
package com.talnotec.app.main.managers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.talnotec.app.data.models.authentication.AppEnvironment
import com.talnotec.app.data.models.response.live.AlreadyInitiatedStreamResponse
import com.talnotec.app.network.ApiService
import com.talnotec.app.utility.Utils
import java.util.concurrent.TimeUnit
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

object LiveStreamManager {
    const val TAG = "LiveStreamManager"

    private val apiService = ApiService.Factory.create()
    /**
     * Holds each subscription made in getInitStreamState; nothing in this object unsubscribes or
     * clears it.
     */
    private val mCompositeSubscription = CompositeSubscription()

    var broadcastingNow: Boolean = false
    /**
     * Start time in whole seconds since the epoch, compared with the current time in
     * differenceToTimeStamp.
     */
    var streamStartTimestamp: Long = 0
    var streamURL: String? = null
    var appEnvironment: AppEnvironment? = null

    /**
     * True from startCountdown until onFinish or stopCountdownTimer; a pause leaves it set so a
     * later resume can rebuild the timer.
     */
    var isCounting: Boolean = false
        private set
    var countDownMinutes: Long = 0
        private set
    var countDownSeconds: Long = 0
        private set

    /**
     * Set by resumeCountdownIfNeeded; while it is null, sendLocalBroadcast drops every intent.
     */
    private var context: Context? = null
    private var countDownTimer: CountDownTimer? = null


    fun getInitStreamState(
        onLiveStreamMissing: () -> Unit = {},
        onLiveStreamExist: (newStreamURL: String) -> Unit = {}) {

        // The request runs on the io scheduler and callbacks run on the main thread, so the
        // CountDownTimer is created on the main thread.
        val subscription = apiService.getInitStream()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<AlreadyInitiatedStreamResponse> {
                override fun onCompleted() {
                }

                // A failed request is reported exactly like having no stream.
                override fun onError(e: Throwable) {
                    onLiveStreamMissing()
                }

                override fun onNext(alreadyInitiatedStreamResponse: AlreadyInitiatedStreamResponse) {

                    if (Utils.haveLiveStream(alreadyInitiatedStreamResponse)) {
                        val streamObject = alreadyInitiatedStreamResponse.data[0]
                        streamStartTimestamp = streamObject.startTs
                        // A zero or negative difference means the start time has passed: start
                        // 1000 and now 1005 give -5, so the stream is live at once.
                        val isInTime = differenceToTimeStamp(streamStartTimestamp) <= 0

                        // The URL is kept even for a future stream, so it is already set when the
                        // countdown finishes.
                        streamURL = streamObject.hlsUrl
                        if (isInTime) {
                            broadcastingNow = true
                            onLiveStreamExist(streamObject.hlsUrl)
                        } else {
                            // A future start runs the countdown, and callers are told there is no
                            // stream for now.
                            startCountdown()
                            onLiveStreamMissing()
                        }
                    } else {
                        streamURL = null
                        stopCountdownTimer()
                        onLiveStreamMissing()
                    }
                }
            })
        mCompositeSubscription.add(subscription)
    }

    //stream start ts - sec
    internal fun differenceToTimeStamp(timeStamp: Long): Long {
        // Milliseconds become whole seconds to match startTs; a positive result is the number of
        // seconds left.
        val nowTS = System.currentTimeMillis() / 1000
        return timeStamp - nowTS
    }

    fun pauseCountdownIfNeeded(context: Context?) {
        // A pause from a context other than the registered one is ignored; with no registered
        // context, any caller gets through.
        if (context != this.context && this.context != null)
            return

        this.context = null
        // Unlike stopCountdownTimer, isCounting stays true here so resumeCountdownIfNeeded
        // restarts the timer.
        if (isCounting) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }

    fun resumeCountdownIfNeeded(context: Context) {
        this.context = context
        if (isCounting) {
            // Builds a fresh timer from the time still remaining instead of continuing the old
            // one.
            startCountdown()
        }
    }

    fun startCountdown() {
        broadcastingNow = false

        // Cancels any earlier timer so only one runs at a time.
        stopCountdownTimer()

        isCounting = true

        val intent = Intent()
        intent.putExtra("extra_command", 1001)
        sendLocalBroadcast(intent)

        // The remaining seconds are scaled to milliseconds, with a tick every second.
        countDownTimer = object : CountDownTimer(differenceToTimeStamp(streamStartTimestamp) * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                isCounting = true
                countDownMinutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                // Leftover seconds after whole minutes: 125000 ms gives 2 minutes and 125 - 120 =
                // 5 seconds.
                countDownSeconds =
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                    )

                val bundle = Bundle()
                bundle.putLong("extra_minutes", countDownMinutes)
                bundle.putLong("extra_seconds", countDownSeconds)
                val intent = Intent()
                intent.putExtra("extra_service_bundle", bundle)
                intent.putExtra("extra_command", 1000)

                sendLocalBroadcast(intent)
            }

            override fun onFinish() {
                isCounting = false
                dispatchBroadcastingNow()
            }
        }.start()
    }

    private fun dispatchBroadcastingNow() {
        val intent = Intent()
        intent.putExtra("extra_command", 1002)
        // broadcastingNow is set before sending, so receivers that read it see true.
        broadcastingNow = true
        sendLocalBroadcast(intent)
    }

    fun stopCountdownTimer() {
        isCounting = false
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }

    fun liveStreamEnded() {
        broadcastingNow = false
        streamURL = null
        stopCountdownTimer()
    }

    fun sendLocalBroadcast(intent: Intent) {
        context?.let { thisContext ->
            intent.action = "broadcast_aplication_data"
            LocalBroadcastManager.getInstance(thisContext).sendBroadcast(intent)
        }
    }
}
