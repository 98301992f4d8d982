/*
 * Fetches albums from the API on an IO thread, turns each response into Album and Track models
 * that carry MediaMetadataCompat, and passes results to callbacks on the Android main thread.
 * getAlbum, getAlbums and registerPlay all add their Rx subscription to one shared
 * CompositeSubscription. unSubscribe clears that composite and then shuts it down, so calls made
 * after it are unsubscribed as soon as they are added. fetchBitmap works on its own path: it asks
 * Fresco for a decoded image resized to a square and hands the callback a copy of the bitmap.
 */
package com.talnotec.app.music

import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.talnotec.app.data.models.response.music.AlbumContentResponse
import com.talnotec.app.data.models.response.music.AlbumTrackResponse
import com.talnotec.app.data.models.response.music.services.AllServices
import com.talnotec.app.music.model.Album
import com.talnotec.app.music.model.AlbumCover
import com.talnotec.app.music.model.StreamingService
import com.talnotec.app.music.model.Track
import com.talnotec.app.network.ApiService
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Loads albums from the API, maps them to albums and tracks with media metadata,
 * and fetches cover bitmaps through Fresco.
 */
class GigMusicProvider : MusicProvider {

    private val apiService = ApiService.Factory.create()

    /**
     * Holds every API subscription until unSubscribe, so pending requests can be cancelled
     * together and stop calling back into released callers.
     */
    private val compositeSubscription = CompositeSubscription()

    override fun getAlbum(albumId: String, onResult: (Album) -> Unit, onError: (Throwable) -> Unit) {
        // The map step sits before observeOn, so mapping runs on the IO thread and only the
        // finished Album reaches the main thread.
        val subscription = apiService.requestAlbum(albumId)
                .subscribeOn(Schedulers.io())
                .map { mapAlbumResponse(it.data) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            onResult(it)
                        },
                        {
                            onError(it)
                        })
        compositeSubscription.add(subscription)
    }

    /**
     * All tracks share one builder, and build() snapshots it per track, so each later track
     * overwrites the same keys. The album metadata uses a fresh builder so track-only keys such as
     * TRACK_NUMBER do not leak into it.
     */
    private fun mapAlbumResponse(albumData: AlbumContentResponse): Album {
        val albumCover = albumData.cover.let { AlbumCover(it.id, it.url, it.ratio) }
        val metaDataBuilder = MediaMetadataCompat.Builder()
        // Tracks keep the order in which the response lists them.
        val mappedTracks = albumData.tracks.map {
            Track(
                    it.id,
                    it.albumId,
                    it.title,
                    it.position,
                    it.rate,
                    getStreamingServices(it.services),
                    createTrackMetaData(albumData, it, metaDataBuilder).build()
            )
        }

        return Album(
                albumData.id,
                albumData.title,
                albumData.releaseDate,
                albumCover,
                mappedTracks,
                createAlbumMetaData(albumData, MediaMetadataCompat.Builder()).build())
    }

    private fun createTrackMetaData(albumData: AlbumContentResponse, it: AlbumTrackResponse, metaDataBuilder: MediaMetadataCompat.Builder): MediaMetadataCompat.Builder {
        // The album keys are written first, so the track's MEDIA_ID put afterwards replaces the
        // album id. For album 7 with track "t3", the result's MEDIA_ID is "t3". Duration is set to
        // -1 and the rate is stored as a string under a custom key.
        return createAlbumMetaData(albumData, metaDataBuilder)
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, it.id)
                .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, it.position.toLong())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, it.title)
                .putString("album_id", it.albumId)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, -1.toLong())
                .putString("track_item_rate", it.rate.toString())
    }

    private fun createAlbumMetaData(albumData: AlbumContentResponse, metaDataBuilder: MediaMetadataCompat.Builder): MediaMetadataCompat.Builder {
        // MEDIA_ID here is the album id. For track metadata it is later overwritten with the track
        // id. The cover ratio is stored as a string under a custom key.
        return metaDataBuilder
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, albumData.title)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, albumData.cover.url)
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, albumData.id.toString())
                .putString(MediaMetadataCompat.METADATA_KEY_DATE, albumData.releaseDate)
                .putString("album_cover_aspect_ratio", albumData.cover.ratio.toString())
    }

    /**
     * Services are checked in a fixed order (apple, talnotec, google, spotify) and absent ones are
     * skipped. With only apple and spotify set, the list holds two entries in that order. A null
     * services object gives an empty list.
     */
    private fun getStreamingServices(services: AllServices?): List<StreamingService> {
        if (services != null) {
            val streamingServices = ArrayList<StreamingService>()
            if (services.apple != null) streamingServices.add(StreamingService(services.apple.name, services.apple.uri))
            if (services.talnotec != null) streamingServices.add(StreamingService(services.talnotec.name, services.talnotec.uri))
            if (services.google != null) streamingServices.add(StreamingService(services.google.name, services.google.uri))
            if (services.spotify != null) streamingServices.add(StreamingService(services.spotify.name, services.spotify.uri))
            return streamingServices
        } else return emptyList()
    }

    override fun getAlbums(onResult: (List<Album>) -> Unit, onError: (Throwable) -> Unit) {
        val subscription = apiService.requestAlbums()
                .subscribeOn(Schedulers.io())
                .map {
                    // Albums are mapped one by one in the order of the response data, all still on
                    // the IO thread.
                    val albums = ArrayList<Album>()
                    it.data.forEach {
                        albums.add(mapAlbumResponse(it))
                    }
                    return@map albums
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            onResult(it)
                        },
                        {
                            onError(it)
                        })
        compositeSubscription.add(subscription)
    }

    override fun registerPlay(trackId: String, onResult: (String) -> Unit, onError: (Throwable) -> Unit) {
        // Only the response message is forwarded to the caller.
        val subscription = apiService.requestPlay(trackId)
                .subscribeOn(Schedulers.io())
                .map { it.msg }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { onResult(it) },
                    { onError(it) })
        compositeSubscription.add(subscription)
    }

    override fun fetchBitmap(uri: Uri?, onResult: (Bitmap) -> Unit, onError: (String) -> Unit) {
        val imagePipeline = Fresco.getImagePipeline()
        // The decoded image is downscaled to a square of NOTIFICATION_IMAGE_SIZE to limit the
        // memory used by the bitmap.
        val request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(ResizeOptions.forSquareSize(MusicProvider.NOTIFICATION_IMAGE_SIZE))
                .build()
        val src = imagePipeline.fetchDecodedImage(request, this)
        // CallerThreadExecutor runs the callbacks on whatever thread Fresco delivers from, so
        // onResult and onError are not switched to the main thread.
        src.subscribe(BitmapSubscriber(src, onResult, onError), CallerThreadExecutor.getInstance())
    }

    /**
     * Keeps the data source so it can be closed once a final bitmap has been delivered.
     */
    private class BitmapSubscriber(private val dataSource: DataSource<CloseableReference<CloseableImage>>?, val onResult: (Bitmap) -> Unit, val onError: (String) -> Unit) : BaseBitmapDataSubscriber() {


        //get bitmap failed,clear work
        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            dataSource.close()
            onError("Error getting bitmap")
        }

        //successfully got bitmap from fresco
        override fun onNewResultImpl(bitmap: Bitmap?) {
            // Intermediate results are ignored. Only the finished result with a bitmap reaches
            // onResult.
            if (dataSource != null && dataSource.isFinished && bitmap != null) {
                // Fresco may release the delivered bitmap after this method returns, so the caller
                // gets a copy, made before the source is closed.
                onResult(Bitmap.createBitmap(bitmap))
                dataSource.close()
            }
        }
    }


    override fun unSubscribe() {
        // clear() unsubscribes the pending requests. unsubscribe() then marks the composite as
        // closed, so any subscription added later is cancelled immediately.
        compositeSubscription.clear()
        compositeSubscription.unsubscribe()
    }
}
