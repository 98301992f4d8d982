/*
 * Caches albums and tracks fetched through a MusicProvider and turns them into media-browser items
 * and metadata for playback. getMusic either loads the whole album list for the "album_list" root
 * or loads one album. Both paths fill the album and track maps through cacheAlbum before calling
 * onResult, so getChildren only returns what an earlier getMusic stored. getAlbumByMediaId sets
 * currentTrack, whose album id then keys the art saved by fetchBitmap and read by getBitmap.
 * Whether a track can be played depends on its rate, the user's subscription or role, and the
 * format of its service URIs.
 */
package com.talnotec.app.music

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.text.TextUtils
import androidx.annotation.IntDef
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.music.model.Album
import com.talnotec.app.music.model.StreamingService
import com.talnotec.app.music.model.Track
import com.talnotec.app.utility.UserDetails
import com.talnotec.app.utility.Utils
import com.google.firebase.crashlytics.FirebaseCrashlytics

class MusicLibrary(private val musicProvider: MusicProvider) {

  /**
   * Marks Int values meant to be one of the three companion state constants; with SOURCE retention
   * it informs lint only and is gone at runtime.
   */
  @Retention(AnnotationRetention.SOURCE)
  @IntDef(NOT_INITIALIZED, ALBUM_LIST_INITIALIZED, ALBUM_LIST_FETCH_ERROR)
  internal annotation class State

  /**
   * Becomes ALBUM_LIST_INITIALIZED when an album list arrives and ALBUM_LIST_FETCH_ERROR after any
   * failed album or album-list fetch.
   */
  private var currentState = NOT_INITIALIZED
  /**
   * Last track looked up by getAlbumByMediaId; its albumId, parsed as Int, is the bitmapMap key in
   * both getBitmap and onBitmapRetrieved.
   */
  private var currentTrack: Track? = null
  /**
   * LinkedHashMap keeps insertion order, so browser lists come out in the order the provider
   * returned albums and tracks.
   */
  private val albumMap = LinkedHashMap<Int, Album>()
  private val trackMap = LinkedHashMap<String, Track>()
  private val albumMetaDataMap = LinkedHashMap<Int, MediaMetadataCompat>()
  private val trackMetaDataMap = LinkedHashMap<String, MediaMetadataCompat>()
  private val bitmapMap = LinkedHashMap<Int, Bitmap>()

  // Never reports ready; the state read for the root id has no effect on the result.
  fun isReady(parentId: String): Boolean {
    when (parentId) {
      "album_list" -> currentState
    }
    return false
  }

  fun getMusic(parentId: String, onResult: () -> Unit, onError: (error: String) -> Unit) {
    if ("album_list" == parentId) {
      loadAlbums(onResult, onError)
    } else {
      loadAlbum(parentId, onResult, onError)
    }
  }

  fun getAlbumByMediaId(mediaId: String): List<MediaDescriptionCompat> {
    // An unknown mediaId sets currentTrack to null, so getBitmap then returns null until another
    // lookup succeeds.
    currentTrack = trackMap[mediaId]
    // The id goes through toInt and back to a string before comparison, e.g. a track with albumId
    // "7" gives "7" and matches siblings whose albumId is "7".
    val albumId = currentTrack?.albumId?.toInt()
    val mediaIdList: MutableList<MediaDescriptionCompat> = ArrayList()
    for (track in trackMap.values) {
      if (track.albumId == albumId?.toString()) {
        val metaDataCompat = trackMetaDataMap[track.id]
        if (metaDataCompat != null) {
          mediaIdList.add(metaDataCompat.description)
        }
      }
    }
    return mediaIdList

  }

  /**
   * Rebuilds the stored metadata with the duration added and stores it back, so later
   * getMetaDataByMediaId calls also see the duration; returns null when the id has no stored
   * metadata.
   */
  fun updateDurationMetaData(
    mediaId: String?,
    duration: Long
  ): MediaMetadataCompat? {
    val trackMetaData = trackMetaDataMap[mediaId]
    return if (trackMetaData != null) {
      val durationMetaData =
        MediaMetadataCompat.Builder(trackMetaData)
          .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration).build()
      if (mediaId != null) {
        trackMetaDataMap[mediaId] = durationMetaData
      }
      return durationMetaData
    } else null
  }

  private fun loadAlbums(
    onResult: () -> Unit,
    onError: (error: String) -> Unit
  ) {
    // On success the album cache is replaced before onResult runs, so a caller reading getChildren
    // inside onResult sees the new list.
    musicProvider.getAlbums(
      { albums ->
        onAlbumsReady(albums)
        onResult()
      }, { throwable ->
        onRetrieveError(throwable)
        // Falls back to a fixed message when Utils.errorMessage yields null.
        onError(Utils.errorMessage(throwable)?: "Please try again later.")
      })
  }

  private fun loadAlbum(albumId: String,
                       onResult: () -> Unit,
                       onError: (error: String) -> Unit) {
    musicProvider.getAlbum(
      albumId,
      { album ->
        onAlbumReady(album)
        onResult()
      }, { throwable ->
        TalnoTecLogger.e("MusicLibrary", throwable.message, throwable)
        FirebaseCrashlytics.getInstance().recordException(throwable)
        onRetrieveError(throwable)
        onError(Utils.errorMessage(throwable)?: "Please try again later.")
      }
    )
  }

  /**
   * Merges one album into the existing cache without clearing other albums and without changing
   * currentState.
   */
  private fun onAlbumReady(album: Album) {
    cacheAlbum(album)
  }

  private fun onAlbumsReady(
    albumList: List<Album>
  ) {
    currentState = ALBUM_LIST_INITIALIZED
    // Only the album maps are cleared; track entries are replaced album by album inside
    // cacheAlbum.
    albumMap.clear()
    albumMetaDataMap.clear()
    for (album in albumList) {
      cacheAlbum(album)
    }
  }

  private fun cacheAlbum(album: Album) {
    albumMap[album.id] = album
    albumMetaDataMap[album.id] = album.metaData
    // Dropping this album's old tracks first means tracks no longer in the album stop being listed
    // by createBrowserForAlbum, which walks trackMap.
    removeDeletedAlbumsTracks(album)
    for (track in album.trackList) {
      trackMap[track.id] = track
      trackMetaDataMap[track.id] = track.metaData
    }
  }

  private fun onRetrieveError(throwable: Throwable) {
    currentState = ALBUM_LIST_FETCH_ERROR
    TalnoTecLogger.i("MusicLibrary", "onRetrieveError: " + throwable.message)
    FirebaseCrashlytics.getInstance().recordException(throwable)
  }

  private fun removeDeletedAlbumsTracks(album: Album) {
    // Keys are collected first because removing from trackMap while iterating it would throw
    // ConcurrentModificationException.
    val tracksToRemove: MutableMap<String, Track> = LinkedHashMap()
    for ((key, value) in trackMap) {
      if (value.albumId == (album.id.toString())) {
        tracksToRemove[key] = value
      }
    }
    for (key in tracksToRemove.keys) {
      trackMap.remove(key)
    }
    tracksToRemove.clear()
  }

  /**
   * Any id other than the root is treated as an album id and compared as a string with each
   * track's albumId.
   */
  fun getChildren(parentId: String): List<MediaBrowserCompat.MediaItem> {
    return if ("album_list" == parentId) {
      createBrowserForAlbumList()
    } else createBrowserForAlbum(parentId)
  }

  fun getBitmap(): Bitmap? {
    currentTrack?.let {
      return bitmapMap[it.albumId.toInt()]
    }
    return null
  }

  fun fetchBitmap(uri: String?,
                  onResult: () -> Unit,
                  onError: (error: String) -> Unit) {
    // A null or empty uri is reported through onError without calling the provider.
    if (TextUtils.isEmpty(uri)) {
      onError("Uri cannot be null or empty")
      return
    }
    val artUri: Uri = Uri.parse(uri)
    // The bitmap is stored under whatever currentTrack is when the result arrives, not when the
    // request was made.
    musicProvider.fetchBitmap(artUri,
      { bitmap ->
        onBitmapRetrieved(bitmap)
        onResult()
      }, onError)
  }

  fun getMetaDataByMediaId(mediaId: String?): MediaMetadataCompat? {
    return trackMetaDataMap[mediaId]
  }

  fun getArtUri(mediaId: String?): String? {
    val mediaMetadata = trackMetaDataMap[mediaId]
    return mediaMetadata?.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)
  }

  private fun onBitmapRetrieved(bitmap: Bitmap) {
    // With no current track the retrieved bitmap is not stored.
    currentTrack?.let {
      bitmapMap[it.albumId.toInt()] = bitmap
    }
  }

  /**
   * Returns the URI of the first service named TALNOTEC in any letter case; null when the track is
   * unknown, has no services or none match.
   */
  fun getTrackUri(mediaId: String?): String? {
    val track = trackMap[mediaId]
    track?.let {
      val services: List<StreamingService>? = it.services
      if (services != null) {
        for (service in services) {
          if ("TALNOTEC".equals(service.name, ignoreCase = true)) {
            return service.uri
          }
        }
      }
    }
    return null
  }

  private fun hasSupportedAudioFormatService(mediaId: String?): Boolean {
    val track = trackMap[mediaId]
    track?.let {
      val services: List<StreamingService>? = it.services
      if (services != null) {
        for (service in services) {
          // `or` evaluates both sides; a URI matches if it contains .mp3 or .aac anywhere in any
          // case, e.g. "song.MP3?x=1".
          if (service.uri.contains(".mp3", true)
            or service.uri.contains(".aac", true)){
            return true
          }
        }
      }
    }
    return false
  }

  fun canBePlayed(mediaId: String?): Boolean {
    val track = trackMap[mediaId]
    track?.let {
      val userDetails = UserDetails.getInstance()
      // A rate of "0" needs no subscription, other rates need a subscribed user or an artist or
      // manager, and a supported audio format is required in every case.
      return ("0" == it.rate.toString() || userDetails.isSubscribed || userDetails.isArtistOrManager)
          && hasSupportedAudioFormatService(mediaId)
    }
    return false
  }

  fun registerPlay(
      trackId: String,
      onResult: (result: String) -> Unit,
      onError: (error: Throwable) -> Unit) {
    // Passes straight through to the provider; nothing in the cache changes.
    musicProvider.registerPlay(trackId, onResult, onError)
  }

  private fun createBrowserForAlbumList(): List<MediaBrowserCompat.MediaItem> {
    val result: MutableList<MediaBrowserCompat.MediaItem> = ArrayList()
    for (albumMetaData in albumMetaDataMap.values) {
      result.add(
        MediaBrowserCompat.MediaItem(
          createMetaDescription(albumMetaData, emptyList()), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
        )
      )
    }
    return result
  }

  private fun  createBrowserForAlbum(
          parentId: String): List<MediaBrowserCompat.MediaItem> {
    val result: MutableList<MediaBrowserCompat.MediaItem> = ArrayList()
    for (track in trackMap.values) {
      if (track.albumId == parentId) {
        val metaData = trackMetaDataMap[track.id]
        if (metaData != null) {
          result.add(
            MediaBrowserCompat.MediaItem(
              createMetaDescription(metaData, track.services), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
            )
          )
        }
      }
    }
    return result
  }

  /**
   * Copies only services whose name contains Apple, Talnotec, Google or Spotify in any case, keyed
   * by the full service name, into the given bundle and returns that same bundle.
   */
  private fun attachServicesBundle(services: List<StreamingService>, bundle: Bundle) : Bundle {
    for (service in services) {
      if (service.name.contains("Apple", ignoreCase = true)) {
        bundle.putString(service.name, service.uri)
      } else if (service.name.contains("Talnotec", ignoreCase = true)) {
        bundle.putString(service.name, service.uri)
      } else if (service.name.contains("Google", ignoreCase = true)) {
        bundle.putString(service.name, service.uri)
      } else if (service.name.contains("Spotify", ignoreCase = true)) {
        bundle.putString(service.name, service.uri)
      }
    }
    return bundle
  }
    
  private fun createMetaDescription(item: MediaMetadataCompat, services: List<StreamingService>): MediaDescriptionCompat {
    val description = item.description
    return MediaDescriptionCompat.Builder()
      .setMediaId(description.mediaId)
      .setTitle(description.title)
      .setSubtitle(description.subtitle)
      .setMediaUri(description.mediaUri)
      .setIconUri(description.iconUri)
      .setIconBitmap(description.iconBitmap)
      .setExtras(attachServicesBundle(services, item.bundle))
      .build()
  }

  /**
   * Returns null when the id was not in the last album list or single-album load.
   */
  fun getAlbumDetails(id: Int): Bundle? {
    return albumMetaDataMap[id]?.bundle
  }

  /**
   * Always the same value as ROOT_ID.
   */
  val rootId: String
    get() = "album_list"

  companion object {
    const val NOT_INITIALIZED = 0
    const val ALBUM_LIST_INITIALIZED = 1
    const val ALBUM_LIST_FETCH_ERROR = 2
    const val ROOT_ID = "album_list"
  }
}
