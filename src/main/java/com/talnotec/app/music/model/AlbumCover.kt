/*
 * Cover image record holding an id, an image URL and a float ratio.
 */
package com.talnotec.app.music.model

data class AlbumCover(val id: Int, val imageUrl: String, val imageRatio: Float)
