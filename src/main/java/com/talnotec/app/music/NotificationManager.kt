/*
 * Builds and posts the media-playback notification for the music player. The constructor prebuilds
 * four transport actions and a stop intent, all made by MediaButtonReceiver as media-button
 * PendingIntents, and it cancels any notification already shown under MUSIC_NOTIFICATION_ID.
 * createNotification turns a MetaData snapshot into a Notification, creating the channel first on
 * Android O and later. Callers then post the result through notify, with an id of their choosing.
 */
package com.talnotec.app.music

import android.app.Notification
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver
import com.talnotec.app.R

class NotificationManager(private val context: Context) {

    /**
     * The cast is nullable, and every use goes through ?., so if the service lookup returns null
     * then cancel, notify and channel creation silently do nothing.
     */
    private val notificationManager: android.app.NotificationManager? =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager?

    private val playAction = NotificationCompat.Action(
        R.drawable.ic_action_play,
        context.getString(R.string.play),
        MediaButtonReceiver.buildMediaButtonPendingIntent(
            context,
            PlaybackStateCompat.ACTION_PLAY
        )
    )

    private val pauseAction = NotificationCompat.Action(
        R.drawable.ic_action_pause,
        context.getString(R.string.pause),
        MediaButtonReceiver.buildMediaButtonPendingIntent(
            context,
            PlaybackStateCompat.ACTION_PAUSE
        )
    )

    private val nextAction = NotificationCompat.Action(
        R.drawable.ic_action_fast_forward,
        context.getString(R.string.next),
        MediaButtonReceiver.buildMediaButtonPendingIntent(
            context,
            PlaybackStateCompat.ACTION_SKIP_TO_NEXT
        )
    )

    private val prevAction = NotificationCompat.Action(
        R.drawable.ic_action_rewind,
        context.getString(R.string.previous),
        MediaButtonReceiver.buildMediaButtonPendingIntent(
            context,
            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
        )
    )

    /**
     * Used both as the delete intent (notification swiped away) and as the MediaStyle cancel
     * button intent, so both ways of dismissing send ACTION_STOP.
     */
    private val stopIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(
        context, PlaybackStateCompat.ACTION_STOP)

    init {
        // Clears any notification already shown under this id when a new instance is created.
        notificationManager?.cancel(MUSIC_NOTIFICATION_ID)
    }

    fun notify(notificationId: Int, notification: Notification) {
        notificationManager?.notify(notificationId, notification)
    }

    fun createNotification(metadata: MetaData): Notification {
        // Channels exist only from API 26 on; older versions need no channel before building.
        if (isAndroidOOrHigher()) {
            createNotificationChannel()
        }

        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
        builder
            .setColor(Color.BLACK)
            .setSmallIcon(R.drawable.logo)
            .setLargeIcon(metadata.artBitmap)
            .setContentTitle(metadata.metaData.getString(MediaMetadataCompat.METADATA_KEY_ALBUM))
            .setContentText(metadata.metaData.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE))
            .setContentIntent(metadata.contentIntent)
            .setDeleteIntent(stopIntent)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        // The order of actions matters: previous, then play or pause, then next sit at indices 0,
        // 1 and 2, which createMediaStyle shows in the compact view.
        builder.addAction(prevAction)

        val isPlaying = metadata.playbackState.state == PlaybackStateCompat.STATE_PLAYING
        // When playing, the "when" time is the moment playback would have started, so the
        // chronometer shows the elapsed position. At now = 1,000,000 ms and position 30,000 ms,
        // when = 970,000 and the timer reads 0:30. When paused, -1 is stored but
        // setShowWhen(false) hides it.
        val startTime = if (isPlaying) {
            builder.addAction(pauseAction)
            System.currentTimeMillis() - metadata.playbackState.position
        } else {
            builder.addAction(playAction)
            -1L
        }
        builder.addAction(nextAction)
        builder.setWhen(startTime)
        builder.setShowWhen(isPlaying)
        builder.setUsesChronometer(isPlaying)
        val mediaStyle = createMediaStyle(metadata.sessionToken)
        builder.setStyle(mediaStyle)
        return builder.build()
    }

    /**
     * The compact view indices follow the addAction order in createNotification, and the session
     * token ties the notification to the media session.
     */
    private fun createMediaStyle(sessionToken: MediaSessionCompat.Token?): MediaStyle {
        return MediaStyle().setMediaSession(sessionToken)
            .setShowActionsInCompactView(0, 1 , 2)
            .setShowCancelButton(true)
            .setCancelButtonIntent(stopIntent)
    }

    /**
     * Creates Notification Channel. This is required in Android O+ to display notifications.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel() {
        // Returns early if the channel already exists, so the settings below apply only when the
        // channel is first created.
        if (notificationManager?.getNotificationChannel(CHANNEL_ID) != null) {
            return
        }

        val channel =
            NotificationChannel(CHANNEL_ID,
                context.getString(R.string.notification_channel_name),
                android.app.NotificationManager.IMPORTANCE_LOW)
        channel.description =
            context.getString(R.string.notification_channel_description)
        channel.enableLights(true)
        channel.lightColor = Color.BLUE
        channel.enableVibration(true)
        channel.vibrationPattern = VIBRATION_PATTERN
        notificationManager?.createNotificationChannel(channel)
    }

    private fun isAndroidOOrHigher(): Boolean {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O
    }

    companion object {
        const val CHANNEL_ID = "music_playback_channel_id"
        const val MUSIC_NOTIFICATION_ID = 11220
        /**
         * Alternating wait and vibrate durations in milliseconds, starting with a wait, as Android
         * vibration patterns are read.
         */
        val VIBRATION_PATTERN =
            longArrayOf(100, 200, 300, 400, 300, 400)
    }

    /**
     * A snapshot of what createNotification reads: album and display title, the session token for
     * MediaStyle, the playback state that chooses play or pause and drives the chronometer, the
     * tap intent, and optional artwork (null gives no large icon).
     */
    data class MetaData(
        val metaData: MediaMetadataCompat,
        val sessionToken: MediaSessionCompat.Token,
        val playbackState: PlaybackStateCompat,
        val contentIntent: PendingIntent,
        val artBitmap: Bitmap?
    )
}
