/*
 * Defines the asynchronous source of albums, album art and play registration that MusicLibrary
 * calls, each request answering through either a success callback or an error callback.
 */
package com.talnotec.app.music

import android.graphics.Bitmap
import android.net.Uri
import com.talnotec.app.music.model.Album

interface MusicProvider{

  fun getAlbum(albumId: String,
               onResult: (album: Album) -> Unit,
               onError: (error: Throwable) -> Unit)

  fun getAlbums(
                onResult: (albumList: List<Album>) -> Unit,
                onError: (error: Throwable) -> Unit)

  fun fetchBitmap(uri: Uri?,
                  onResult: (result: Bitmap) -> Unit,
                  onError: (error: String) -> Unit)

  fun unSubscribe()

  fun registerPlay(
    trackId: String,
    onResult: (result: String) -> Unit,
    onError: (error: Throwable) -> Unit)

  companion object {
    const val NOTIFICATION_IMAGE_SIZE = 400
  }
}
