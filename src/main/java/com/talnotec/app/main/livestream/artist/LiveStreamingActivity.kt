/*
 * Runs an artist's or manager's live broadcast. The fragment's buttons call back into this
 * activity, which asks the server through ApiService to start, plan, finish or abort a stream and
 * drives the StreamPublisher with the RTMP address the server returns. An immediate start
 * publishes as soon as the response arrives. A planned start only stores the address until the
 * countdown calls playLiveBroadcast.
 */
package com.talnotec.app.main.livestream.artist

import android.os.Bundle
import com.talnotec.app.R
import com.talnotec.app.main.livestream.artist.interfaces.AbortStreamingDialogManager
import com.talnotec.app.main.livestream.artist.interfaces.LiveStreamingFragmentManager
import com.talnotec.app.main.mainActivity.BaseActivity
import com.talnotec.app.network.ApiService
import com.talnotec.app.utility.Utils
import java.util.Locale
import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The artist's or the manager's live screen: hosts LiveStreamingFragment and asks the server to start, plan, stop
 * or abort the broadcast; the camera and the publishing are the device's part (StreamPublisher).
 */
class LiveStreamingActivity : BaseActivity(), LiveStreamingFragmentManager,
        LiveStreamingFragment.StartLiveStreamingInTenFragment, AbortStreamingDialogManager {

    private val apiService = ApiService.Factory.create()
    private val publisher = StreamPublisher()
    private lateinit var liveStreamingFragment: LiveStreamingFragment
    /**
     * Address from the planned request; it is null until the response arrives and again once it is
     * used or the stream is aborted.
     */
    private var plannedRtmpUrl: String? = null

    override fun getToolbarTitle(): String {
        return resources.getString(R.string.item_live_broadcast).uppercase(Locale.ENGLISH)
    }

    override fun getNavigationDrawerItemId(): Int {
        return 2
    }

    override fun getChildFragmentTag(): String {
        return "liveStreamingFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        liveStreamingFragment = LiveStreamingFragment()
        addFragment(liveStreamingFragment, getChildFragmentTag())
    }

    override fun onDestroy() {
        // Stops publishing before the base teardown so the stream does not outlive the screen.
        publisher.stopPublishing()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back closes an open drawer first; otherwise the fragment decides what back does.
        if (navigationDrawerFragment.isNavigationDrawerOpen()) {
            navigationDrawerFragment.closeDrawer()
        } else {
            liveStreamingFragment.onBackPressed()
        }
    }

    override fun setMute() = publisher.toggleMute()

    override fun setFlash() = publisher.toggleTorch()

    override fun switchCamera() = publisher.switchCamera()

    override fun startInitStream() {
        call(apiService.initiateStream(0)) {
            // Publishing starts only once the server has returned the RTMP address, and the
            // fragment is told afterwards.
            publisher.startPublishing(it.data.rtmpUrl)
            liveStreamingFragment.startStreamCompleted()
        }
    }

    override fun openLiveStreamingInTenFragment() {
        call(apiService.initiateStream(10)) {
            plannedRtmpUrl = it.data.rtmpUrl
        }
    }

    // The planned broadcast starts when the countdown ends
    override fun playLiveBroadcast() {
        plannedRtmpUrl?.let {
            // The address is cleared before publishing so a repeated call cannot start the same
            // broadcast twice; with no address yet, nothing happens.
            plannedRtmpUrl = null
            publisher.startPublishing(it)
            liveStreamingFragment.startStreamCompleted()
        }
    }

    override fun startEndStream() {
        call(apiService.finishStream()) {
            publisher.stopPublishing()
            liveStreamingFragment.endStreamCompleted()
        }
    }

    override fun startAbortStream() {
        AbortStreamingAlertDialog(this, null, getString(R.string.live_abort_message), this).showDialog()
    }

    override fun abortInitiatedStream() {
        call(apiService.abortStream()) {
            plannedRtmpUrl = null
            liveStreamingFragment.abortStreamCompleted()
        }
    }

    /**
     * Runs the request on the IO scheduler and delivers results on the main thread, so onResult
     * may touch views. Any error calls the fragment's error() and shows the server message, or
     * something_went_wrong.
     */
    private fun <T> call(request: Observable<T>, onResult: (T) -> Unit) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<T> {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                        liveStreamingFragment.error()
                        showErrorDialog(Utils.getErrorMessageOrDefault(Utils.errorMessage(e), R.string.something_went_wrong, this@LiveStreamingActivity))
                    }

                    override fun onNext(response: T) {
                        onResult(response)
                    }
                })
    }
}
