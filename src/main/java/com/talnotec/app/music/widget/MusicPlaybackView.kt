/*
 * Shows a play/pause button, song title, seek bar and elapsed time, and is driven by a host. The
 * host pushes state through play, pause, setMaxDuration and updateProgress, and receives user
 * actions through Callback. While the view is playing or in its initial none state, a
 * single-thread scheduler fires first after 100 ms and then every 1000 ms. Each tick posts
 * updateProgressBar to the main thread, which asks the SeekBarUpdater for fresh progress. The
 * scheduler is shut down on detach and recreated on the next attach.
 */
package com.talnotec.app.music.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.IntDef
import com.talnotec.app.R
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class MusicPlaybackView @JvmOverloads constructor(context: Context, attrs : AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes : Int = 0) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), SeekBar.OnSeekBarChangeListener {

    @IntDef(STATE_NONE, STATE_PLAYING, STATE_STOPPED)
    @Retention(AnnotationRetention.SOURCE)
    private annotation class State

    companion object {
        const val PROGRESS_UPDATE_INITIAL_INTERVAL = 100L
        const val PROGRESS_UPDATE_INTERVAL = 1000L
        /**
         * Divides seek bar progress, in milliseconds, into whole seconds for formatElapsedTime;
         * progress 125000 becomes 125 seconds.
         */
        const val MILLISECONDS_RATIO = PROGRESS_UPDATE_INTERVAL

        const val STATE_NONE : Int = -1
        const val STATE_PLAYING : Int = 0
        const val STATE_STOPPED : Int = 1
    }

    private lateinit var playPause: ImageView
    private lateinit var songTitle: TextView
    private lateinit var songProgressTime : TextView
    private lateinit var progressSeek : SeekBar

    /**
     * Base position for extrapolation in updateProgress, set by play, pause and each
     * updateProgress call.
     */
    private var previousPosition = 0L
    /**
     * Unset until the first schedule, so stopSeekBar checks isInitialized before cancelling.
     */
    private lateinit var scheduleFuture: ScheduledFuture<*>
    private var seekBarUpdater: SeekBarUpdater? = null
    private var callback: Callback? = null

    @State
    private var currentState : Int = STATE_NONE

    private val seekUpdateHandler : Handler = Handler(Looper.getMainLooper())
    /**
     * Mutable because onDetachedFromWindow shuts it down and onAttachedToWindow replaces it.
     */
    private var executorService : ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    /**
     * A single shared instance, so removeCallbacks can drop ticks that are already posted.
     */
    private val updateProgressBarTask = runnable { updateProgressBar() }

    init {
        initLayout(context)
    }

    private fun runnable(f: () -> Unit): Runnable = Runnable { f() }

    private fun initLayout(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.media_player_layout, this, true)
        initViews(view)
        // setNoneState has no early return, so construction always starts the periodic tick.
        updateByState(STATE_NONE)
    }

    private fun initViews(view: View) {
        playPause = view.findViewById(R.id.music_player_play_button)
        songTitle = view.findViewById(R.id.music_player_song_title_text_view)
        songProgressTime = view.findViewById(R.id.music_player_song_duration_text_view)
        progressSeek = view.findViewById(R.id.music_player_seek_bar)
        progressSeek.setOnSeekBarChangeListener(this)
        playPause.setOnClickListener { onPlayPauseClick() }
    }

    /**
     * In STATE_NONE a click does nothing, because neither branch matches.
     */
    private fun onPlayPauseClick() {
        when(currentState) {
            STATE_PLAYING -> callback?.onPause()
            STATE_STOPPED -> callback?.onPlay()
        }
    }

    fun getProgress() = progressSeek.progress

    fun setMaxDuration(duration: Int) {
        progressSeek.max = duration
    }

    fun play(currentPosition: Long) {
        previousPosition = currentPosition
        updateByState(STATE_PLAYING)
        progressSeek.progress = currentPosition.toInt()
    }

    fun pause(currentPosition: Long) {
        previousPosition = currentPosition
        updateByState(STATE_STOPPED)
        progressSeek.progress = currentPosition.toInt()
    }

    /**
     * Progress is extrapolated from the stored previousPosition, not from currentPosition, by the
     * time elapsed since lastUpdateTime times speed. lastUpdateTime must use the elapsedRealtime
     * clock. For example, previous 10000, 1500 ms elapsed and speed 1.0 give progress 11500.
     * currentPosition only becomes the base for the next call.
     */
    fun updateProgress(currentPosition: Long, lastUpdateTime: Long, speed: Float) {
        val timeDifference = SystemClock.elapsedRealtime() - lastUpdateTime
        val newProgress = previousPosition + (timeDifference.toInt() * speed).toLong()
        previousPosition = currentPosition
        progressSeek.progress = newProgress.toInt()
    }

    fun setSongTitle(title: CharSequence?) {
        songTitle.text = title
    }

    fun setUpdateCallback(callback: SeekBarUpdater) {
        this.seekBarUpdater = callback
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    private fun updateByState(@State newState: Int) {
        when(newState) {
            STATE_NONE -> setNoneState()
            STATE_PLAYING -> setPlayingState()
            STATE_STOPPED -> setStoppedState()
        }
    }

    private fun setNoneState() {
        startSeekBar()
        setPlayPauseImage(R.drawable.play_button_music)
        currentState = STATE_NONE
    }

    private fun setPlayingState() {
        // Skipping an unchanged state keeps the running schedule from restarting and its 100 ms
        // initial delay from being reapplied.
        if (currentState == STATE_PLAYING) return
        startSeekBar()
        setPlayPauseImage(R.drawable.pause_button)
        currentState = STATE_PLAYING
    }

    private fun setStoppedState() {
        if (currentState == STATE_STOPPED) return
        stopSeekBar()
        setPlayPauseImage(R.drawable.play_button_music)
        currentState = STATE_STOPPED
    }

    private fun startSeekBar() {
        // Cancelling first leaves at most one active schedule from this view. The shutdown check
        // avoids scheduling on an executor that rejects work while the view is detached.
        stopSeekBar()
        if (executorService.isShutdown) return
        // The executor thread only posts; updateProgressBar and the host callback run on the main
        // looper.
        scheduleFuture = executorService.scheduleAtFixedRate(runnable {
            seekUpdateHandler.post(updateProgressBarTask)
        }, PROGRESS_UPDATE_INITIAL_INTERVAL, PROGRESS_UPDATE_INTERVAL, TimeUnit.MILLISECONDS)
    }

    internal fun updateProgressBar() {
        seekBarUpdater?.onUpdateRequired()
    }

    private fun stopSeekBar() {
        if (this::scheduleFuture.isInitialized) {
            // cancel(false) lets a tick already running finish, so one post may still arrive
            // afterwards.
            scheduleFuture.cancel(false)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only a shut-down executor is replaced, so the first attach keeps the one created at
        // construction; ticking resumes unless the view is stopped.
        if (executorService.isShutdown) {
            executorService = Executors.newSingleThreadScheduledExecutor()
            if (currentState != STATE_STOPPED) startSeekBar()
        }
    }

    override fun onDetachedFromWindow() {
        stopSeekBar()
        // Drops ticks already queued on the main thread, so the host is not called after detach.
        seekUpdateHandler.removeCallbacks(updateProgressBarTask)
        executorService.shutdown()
        super.onDetachedFromWindow()
    }

    private fun setPlayPauseImage(imageId: Int) {
        playPause.setImageResource(imageId)
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Fires for both programmatic and user changes, so the time label follows every progress
        // update.
        songProgressTime.text = DateUtils.formatElapsedTime((progress / MILLISECONDS_RATIO))
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // Ticks pause during a drag so host updates do not move the thumb under the finger.
        stopSeekBar()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Reports the released position to the host, then restarts ticking in every state.
        callback?.onSeekTo(progressSeek.progress.toLong())
        startSeekBar()
    }

    // Listener
    interface SeekBarUpdater {
        fun onUpdateRequired()
    }

    interface Callback {
        fun onPlay()
        fun onPause()
        fun onSeekTo(position: Long)
    }
}
