/*
 * Runs media playback as a browsable media service. Clients browse the music tree through
 * onGetRoot and onLoadChildren, which answer from MusicLibrary either at once or after an
 * asynchronous fetch. A MediaSessionCompat built in onCreate sends transport controls to
 * PlaybackManager. PlaybackManager reports back through PlaybackManagerCallback, which updates the
 * session's metadata, playback state, queue and the playback notification. Starting playback
 * activates the session, starts the service and puts it in the foreground; pausing leaves the
 * foreground but keeps the notification; stopping removes it.
 */
package com.talnotec.app.music

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.content.ContextCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver
import com.talnotec.app.R
import com.talnotec.app.main.homefeed.HomeFeedActivity

/*
  Main service class that runs music in background even if application is not active
 */
class MusicService : MediaBrowserServiceCompat() {

    companion object {

        /**
         * Every session-activity PendingIntent uses this request code. With FLAG_CANCEL_CURRENT,
         * building one for a new album id cancels the previous intent.
         */
        const val PLAYBACK_ACTIVITY_REQUEST_CODE = 1001
        /**
         * Passed to MediaSessionCompat as the session tag.
         */
        const val SERVICE_TAG = "TalnoTecMusicService"
    }

    /**
     * Set once startMusicService has issued its start request, so later playback starts skip
     * startForegroundService; nothing in this class sets it back to false.
     */
    private var isServiceStarted: Boolean = false
    /**
     * These four are assigned in onCreate; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var musicLibrary: MusicLibrary
    private lateinit var playbackManager: PlaybackManager
    private lateinit var notificationManager: NotificationManager
    private lateinit var session: MediaSessionCompat

    override fun onLoadChildren(
        parentId: String,
        result: Result<List<MediaBrowserCompat.MediaItem>>
    ) {
        // When the library already holds the children of parentId, the answer is sent
        // synchronously.
        if (musicLibrary.isReady(parentId)) {
            result.sendResult(musicLibrary.getChildren(parentId))
            return
        }

        // Detaching lets this method return without a result, so the framework waits for the later
        // sendResult from the fetch callbacks.
        result.detach()

        // On failure the result is answered through onMusicResult with an empty parent id, which
        // takes the non-root branch, and the session then gets an error playback state.
        musicLibrary.getMusic(parentId, { onMusicResult(parentId, result) }, {
            onMusicResult("", result, it)
            onMusicError(result)
        })
    }

    /**
     * The root's children are sent even when the list is empty; for any other parent an empty list
     * is sent as null rather than as an empty list.
     */
    private fun onMusicResult(
        parentId: String,
        result: Result<List<MediaBrowserCompat.MediaItem>>,
        errorMessage: String? = null
    ) {
        // Check if this was the subscription update when no data was present
        if (parentId == musicLibrary.rootId) {
            result.sendResult(musicLibrary.getChildren(parentId))
        } else {
            val mediaItems = musicLibrary.getChildren(parentId)
            if (mediaItems.isNotEmpty()) {
                result.sendResult(mediaItems)
            } else {
                result.sendResult(null)
            }
        }
    }

    override fun onCustomAction(action: String, extras: Bundle?, result: Result<Bundle>) {
        // Every custom action is answered through sendError, carrying the caller's extras back.
        result.sendError(extras)
    }

    private fun onMusicError(result: Result<List<MediaBrowserCompat.MediaItem>>) {
        // Publishes PlaybackManager's error state so connected controllers see that loading
        // failed.
        session.setPlaybackState(playbackManager.createErrorState())
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot? {
        // Every client gets the same root id with no root extras.
        return BrowserRoot(musicLibrary.rootId, null)
    }

    override fun onCreate() {
        super.onCreate()

        // initServiceComponents must run first, because initSession takes its callback from
        // playbackManager.
        initServiceComponents()
        initSession()
    }

    private fun initServiceComponents() {
        val musicSource = GigMusicProvider()
        musicLibrary = MusicLibrary(musicSource)
        playbackManager = PlaybackManager(this, musicLibrary, PlaybackManagerCallback())
        notificationManager = NotificationManager(this)
    }

    private fun initSession() {
        session = MediaSessionCompat(this, SERVICE_TAG)
        session.apply {
            setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or
                        MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS or
                        MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS
            )
            setCallback(playbackManager.sessionCallback)
            // Publishing the token lets connected browsers build a controller for this session;
            // the bare sessionToken is the session's, the labelled one the service's.
            this@MusicService.sessionToken = this.sessionToken
            // The default session activity opens HomeFeedActivity with no album id.
            setSessionActivity(getPlaybackActivityPendingIntent())
        }
    }

    /**
     * The album id travels as the "album_id" extra; SINGLE_TOP reuses HomeFeedActivity when it is
     * already on top, and FLAG_IMMUTABLE is added only on API 23 and later.
     */
    private fun getPlaybackActivityPendingIntent(albumId: String? = null): PendingIntent {
        return PendingIntent.getActivity(
            applicationContext,
            PLAYBACK_ACTIVITY_REQUEST_CODE,
            Intent(this, HomeFeedActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra("album_id", albumId)
            },
            PendingIntent.FLAG_CANCEL_CURRENT
                    or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)
        )
    }

    override fun onStartCommand(startIntent: Intent?, flags: Int, startId: Int): Int {
        // Media button intents that start the service are passed to the session's callback;
        // START_STICKY asks the system to recreate the service after it is killed.
        MediaButtonReceiver.handleIntent(session, startIntent)
        return Service.START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Removing the app's task stops the service.
        stopSelf()
    }

    override fun onDestroy() {
        // The player is released before the session it reports to.
        playbackManager.release()
        session.release()
        super.onDestroy()
    }

    private fun startMusicService() {
        if (!isServiceStarted) {
            // moveServiceToStart follows this call with startNotification, which makes the service
            // a foreground service.
            ContextCompat.startForegroundService(
                applicationContext,
                Intent(this, MusicService::class.java)
            )
            isServiceStarted = true
        }
    }

    /**
     * Null metadata yields no notification, so startNotification and updateNotification then do
     * nothing.
     */
    private fun createNotification(metaData: MediaMetadataCompat?): Notification? {
        val notificationMetaData = createNotificationMetaData(metaData)

        return notificationMetaData?.let {
            notificationManager.createNotification(it)
        }
    }

    private fun startNotification(metaData: MediaMetadataCompat?) {
        val notification = createNotification(metaData)

        notification?.let {
            startForeground(NotificationManager.MUSIC_NOTIFICATION_ID, it)
        }
    }

    private fun updateNotification(metaData: MediaMetadataCompat?) {
        val notification = createNotification(metaData)

        notification?.let {
            notificationManager.apply {
                notify(NotificationManager.MUSIC_NOTIFICATION_ID, it)
            }
        }
    }

    private fun moveServiceToPause(metaData: MediaMetadataCompat?) {
        // Passing false leaves the notification in place; it is then re-posted with the current
        // metadata so it shows the paused state.
        stopForeground(false)
        updateNotification(metaData)
    }

    private fun moveServiceToStart(metaData: MediaMetadataCompat?) {
        session.isActive = true
        startMusicService()
        startNotification(metaData)
    }

    private fun moveServiceToStop() {
        session.isActive = false
        // Passing true also removes the notification.
        stopForeground(true)
    }

    private fun createNotificationMetaData(metaData: MediaMetadataCompat?): NotificationManager.MetaData? {
        if (metaData == null) {
            return null
        }

        val description = metaData.description
        val mediaId = description.mediaId
        // The album id read from the metadata's "album_id" key goes into the tap intent, so
        // tapping the notification opens that album.
        val albumId = metaData.getString("album_id")
        val artUri = musicLibrary.getArtUri(mediaId)
        val playbackActivity = getPlaybackActivityPendingIntent(albumId)
        var bitmap: Bitmap? = musicLibrary.getBitmap()

        // With no bitmap in the library, the notification uses the placeholder and a fetch starts;
        // on success onBitmapRetrieved rebuilds the notification from the current metadata.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.album_placeholder_mare)

            musicLibrary.fetchBitmap(artUri, { onBitmapRetrieved() }, { onBitmapError() })
        }

        return NotificationManager.MetaData(
            metaData,
            session.sessionToken,
            playbackManager.getPlaybackState(),
            playbackActivity,
            bitmap)
    }

    private fun onMetaDataChanged() {
        // Nothing is updated when the current media id has no metadata in the library.
        val mediaId = playbackManager.currentMediaId
        val metaData = musicLibrary.getMetaDataByMediaId(mediaId)

        if (metaData != null) {
            onMetaDataChanged(metaData)
        }
    }

    private fun onMetaDataChanged(metaData: MediaMetadataCompat) {
        // The session and the notification get the same metadata.
        session.setMetadata(metaData)
        updateNotification(metaData)
    }

    private fun onPlaybackStateChanged(state: PlaybackStateCompat) {
        session.setPlaybackState(state)

        // STATE_ERROR pauses without refreshing metadata, PAUSED refreshes and then pauses,
        // PLAYING only refreshes, and any other state reaches only the session.
        when (state.state) {
            PlaybackStateCompat.STATE_ERROR -> onPausePlayback(playbackManager.currentMediaId)

            PlaybackStateCompat.STATE_PAUSED -> {
                onMetaDataChanged()
                onPausePlayback(playbackManager.currentMediaId)
            }

            PlaybackStateCompat.STATE_PLAYING -> onMetaDataChanged()
        }
    }

    private fun onBitmapRetrieved() {
        onMetaDataChanged()
    }

    private fun onPausePlayback(mediaId: String?) {
        // The session goes inactive, then the service leaves the foreground while keeping the
        // notification.
        session.isActive = false
        moveServiceToPause(musicLibrary.getMetaDataByMediaId(mediaId))
    }

    private fun onBitmapError() {

    }

    /**
     * Routes PlaybackManager events to the service's private methods.
     */
    private inner class PlaybackManagerCallback : PlaybackManager.Callback {
        override fun onForceStop() {
            // Foreground and session state are cleared before the service stops itself.
            moveServiceToStop()
            stopSelf()
        }

        override fun onFetchAlbumMetadata(metaDataRequestBundle: Bundle?, resultReceiver: ResultReceiver?) {
            // The album id is read as an Int under "album_id", and the details are returned to the
            // receiver with result code 0.
            val requestedAlbumId = metaDataRequestBundle?.getInt("album_id")
            val albumMetaData = musicLibrary.getAlbumDetails(requestedAlbumId!!)

            resultReceiver?.send(0, albumMetaData)
        }

        override fun onRefreshAlbumsRequired() {
            // Subscribers to the "album_list" parent id reload their children.
            notifyChildrenChanged("album_list")
        }

        override fun onRefreshAlbumDetailsRequired(metaDataRequestBundle: Bundle?) {
            // The Int under "command-refresh_album" becomes the parent id to refresh, so 42 gives
            // "42"; with a null bundle the id is null and the string is "null".
            val requestedAlbumId = metaDataRequestBundle?.getInt("command-refresh_album")

            notifyChildrenChanged(requestedAlbumId.toString())
        }

        override fun onPlaybackStart(mediaId: String?) {
            moveServiceToStart(musicLibrary.getMetaDataByMediaId(mediaId))
        }

        override fun onPlaybackStop() {
            moveServiceToStop()
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
            this@MusicService.onPlaybackStateChanged(state)
        }

        override fun onMetaDataChanged(metaData: MediaMetadataCompat) {
            this@MusicService.onMetaDataChanged(metaData)
        }

        override fun onQueueUpdated(title: String?, newQueue: MutableList<MediaSessionCompat.QueueItem>) {
            // The queue is set first, then its title.
            session.setQueue(newQueue)
            session.setQueueTitle(title)
        }

        override fun onPlaybackPause(mediaId: String?) {
            this@MusicService.onPausePlayback(mediaId)
        }
    }
}
