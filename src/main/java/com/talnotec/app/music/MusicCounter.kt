/*
 * Counts ticks of the given time unit for one track and calls onCompleted with that track's id
 * when the count reaches ticksToStop. A single-thread scheduler fires every UPDATE_INTERVAL units.
 * Each tick is posted to handler, so increment runs on the thread that created the counter.
 * start() resumes for the same id and restarts from zero for a new one. pause() stops ticking but
 * keeps the count.
 */
package com.talnotec.app.music

import android.os.Handler
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class MusicCounter(
    private val ticksToStop: Long,
    private val timeUnit: TimeUnit,
    private val onCompleted: (String) -> Unit
) {
    companion object {
        const val UPDATE_INTERVAL = 1L
        const val INITIAL_DELAY = 0L
        const val INITIAL_VALUE = 0L
    }

    private val executorService: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    private lateinit var scheduleFuture: ScheduledFuture<*>
    private var currentTrackId = ""
    @Volatile
    private var counter = INITIAL_VALUE
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the counter must be
     * built on a thread that has one.
     */
    internal val handler = Handler()

    @Synchronized
    private fun scheduleStart() {
        // Cancelling first keeps two schedules from counting the same track twice.
        scheduleStop()

        if (executorService.isShutdown) return

        // Ticks run on the executor but are counted on the handler's thread
        scheduleFuture = executorService.scheduleAtFixedRate(
            { handler.post { increment() } },
            INITIAL_DELAY,
            UPDATE_INTERVAL,
            timeUnit
        )
    }

    @Synchronized
    private fun scheduleStop() {
        if (this::scheduleFuture.isInitialized) {
            // Passing false lets a tick that is already running finish instead of interrupting it.
            scheduleFuture.cancel(false)
        }
    }

    @Synchronized
    internal fun increment() {
        counter++
        if (counter == ticksToStop) {
            onCompleted.invoke(currentTrackId)
            stop()
        }
    }

    @Synchronized
    fun start(trackId: String) {
        // After stop() the id is kept, so starting the same track again resumes from the reset
        // count of zero.
        if (currentTrackId == trackId) {
            resume()
        } else {
            currentTrackId = trackId
            restart()
        }
    }

    @Synchronized
    private fun restart() {
        resetCounter()
        scheduleStart()
    }

    @Synchronized
    fun pause() {
        scheduleStop()
    }

    @Synchronized
    private fun resume() {
        scheduleStart()
    }

    @Synchronized
    fun stop() {
        resetCounter()
        scheduleStop()
    }

    @Synchronized
    private fun resetCounter() {
        counter = INITIAL_VALUE
    }
}
