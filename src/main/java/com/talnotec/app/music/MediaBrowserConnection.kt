/*
 * Wraps a MediaBrowserCompat bound to the given service class, plus the MediaControllerCompat
 * built from its session token once it connects. connect() starts the browser, which is created
 * lazily. MediaConnectionCallback then builds the controller, registers MediaControllerCallback on
 * it and replays the current metadata and playback state. MediaControllerCallback passes each
 * change to every callback in callbackList. When the session is destroyed it resets state and
 * reports onDisconnected through the optional ConnectionCallback. Most methods that use the
 * controller first check that it exists, so before the first connection they do nothing or return
 * null.
 */
package com.talnotec.app.music

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import java.util.ArrayList

class MediaBrowserConnection(
    private val context: Context,
    clazz: Class<out MediaBrowserServiceCompat>
) {
    /**
     * Assigned only in MediaConnectionCallback.onConnected and never cleared, so after a
     * disconnect it still holds the last controller.
     */
    private lateinit var mediaController: MediaControllerCompat
    /**
     * Iterated by executeActionOnCallbacks, which both resetState and MediaControllerCallback use.
     */
    private val callbackList: MutableList<MediaControllerCompat.Callback> = ArrayList()
    private val mediaControllerCallback = MediaControllerCallback()
    private val mediaConnectionCallback = MediaConnectionCallback()
    /**
     * Built on first use, so reading isConnected or calling connect() creates it; the null
     * argument passes no root hints to the service.
     */
    private val mediaBrowser: MediaBrowserCompat by lazy {
        MediaBrowserCompat(context, ComponentName(context, clazz), mediaConnectionCallback, null)
    }
    private var connectionCallback: ConnectionCallback? = null

    fun connect() {
        if (!isConnected) {
            mediaBrowser.connect()
        }
    }

    val isConnected: Boolean
        get() = mediaBrowser.isConnected

    /**
     * MediaBrowserCompat only provides a root while connected.
     */
    val root: String
        get() {
            return mediaBrowser.root
        }

    /**
     * Unregisters the internal callback before disconnecting, so no late controller event reaches
     * callbackList after the reset on the last step.
     */
    fun disconnect() {
        if (isMediaControllerInitialized) {
            mediaController.unregisterCallback(mediaControllerCallback)
        }
        if (mediaBrowser.isConnected) {
            mediaBrowser.disconnect()
        }
        resetState()
    }

    fun getMetaData(): MediaMetadataCompat? {
        return if (isMediaControllerInitialized) mediaController.metadata else null
    }

    /**
     * Before the first connection this does nothing, and the callback is not kept for later.
     */
    fun subscribe(controllerCallback: MediaControllerCompat.Callback) {
        if (isMediaControllerInitialized) {
            mediaController.registerCallback(controllerCallback)
        }
    }

    fun subscribe(
        parentId: String,
        subscriptionCallback: MediaBrowserCompat.SubscriptionCallback,
        controllerCallback: MediaControllerCompat.Callback
    ) {
        // Unsubscribing first makes a repeated call for the same parentId replace the earlier
        // subscription callback.
        mediaBrowser.unsubscribe(parentId)
        mediaBrowser.subscribe(parentId, subscriptionCallback)
        subscribe(controllerCallback)
    }

    val playbackState: PlaybackStateCompat?
        get() = if (isConnected) {
            mediaController.playbackState
        } else null

    private val isMediaControllerInitialized: Boolean get() = this::mediaController.isInitialized

    fun unSubscribe(controllerCallback: MediaControllerCompat.Callback) {
        if (isMediaControllerInitialized) {
            mediaController.unregisterCallback(controllerCallback)
        }
    }

    fun unSubscribe(parentId: String, controllerCallback: MediaControllerCompat.Callback) {
        if (isConnected) {
            mediaBrowser.unsubscribe(parentId)
        }
        unSubscribe(controllerCallback)
    }

    /**
     * Before the first connection the lateinit controller is uninitialized, so this throws instead
     * of returning null.
     */
    fun controls(): MediaControllerCompat.TransportControls {
        return mediaController.transportControls
    }

    fun setConnectionCallback(callback: ConnectionCallback) {
        connectionCallback = callback
    }

    private fun executeActionOnCallbacks(action: ((MediaControllerCompat.Callback) -> Unit)) {
        callbackList.forEach { action.invoke(it) }
    }

    /**
     * Sends a null playback state to each callback in callbackList, telling it that no playback
     * state is known.
     */
    private fun resetState() {
        executeActionOnCallbacks { callback -> callback.onPlaybackStateChanged(null) }
    }

    /**
     * Dropped silently when no controller has been created yet.
     */
    fun sendCommand(command: String) {
        if (this::mediaController.isInitialized) {
            mediaController.sendCommand(command, null, null)
        }
    }

    fun sendCommand(command: String, params: Bundle, resultReceiver: ResultReceiver) {
        if (this::mediaController.isInitialized) {
            mediaController.sendCommand(command, params, resultReceiver)
        }
    }

    private fun onConnected() {
        if (connectionCallback != null) {
            connectionCallback!!.onConnected()
        }
    }

    private fun onDisconnect() {
        if (connectionCallback != null) {
            connectionCallback!!.onDisconnected()
        }
    }

    interface ConnectionCallback {
        fun onConnected()
        fun onDisconnected()
    }

    private inner class MediaConnectionCallback : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            // The controller must exist before registering and replaying, because every later call
            // reads this field.
            mediaController = MediaControllerCompat(context, mediaBrowser.sessionToken)
            mediaController.registerCallback(mediaControllerCallback)
            // Pushes the current values at once, so listeners get state without waiting for the
            // next change from the session.
            mediaControllerCallback.onMetadataChanged(mediaController.metadata)
            mediaControllerCallback.onPlaybackStateChanged(mediaController.playbackState)
            this@MediaBrowserConnection.onConnected()
        }
    }

    internal inner class MediaControllerCallback : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            executeActionOnCallbacks { it.onMetadataChanged(metadata) }
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            executeActionOnCallbacks { it.onPlaybackStateChanged(state) }
        }

        /**
         * Clears listener state before telling the ConnectionCallback, so onDisconnected sees the
         * reset already applied.
         */
        override fun onSessionDestroyed() {
            resetState()
            onDisconnect()
        }
    }
}
