/*
 * Receives the outcome of a compression job: the output Uri with its request code, cancellation,
 * or progress.
 */
package com.talnotec.app.utility

import android.net.Uri

interface CompressionCallback {

    fun onCompressionCompleted(compressedFile: Uri, requestCode: Int)

    fun onTranscodingCancelled()

    fun onTranscodingProgress(progress: Int)
}
