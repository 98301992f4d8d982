/*
 * Turns text into a square bitmap and compresses picked images and videos in the background,
 * reporting each result through a CompressionCallback together with the caller's requestCode.
 * Image work runs in a GlobalScope coroutine and its Job is kept. Video work is handed to
 * Transcoder and its Future is kept. cancelCompressionJobs uses these to stop the most recently
 * started task of each kind. The caller gets the compressed file's Uri, or the original Uri when
 * compression fails or the video output grows past 30 MB.
 */
package com.talnotec.app.utility

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import androidx.core.net.toFile
import androidx.core.net.toUri
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.navigation.NavigationDrawerFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.otaliastudios.transcoder.Transcoder
import com.otaliastudios.transcoder.TranscoderListener
import com.otaliastudios.transcoder.sink.DefaultDataSink
import com.otaliastudios.transcoder.strategy.DefaultVideoStrategy
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.format
import id.zelory.compressor.constraint.size
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object MediaUtils {
    /**
     * Holds only the latest image job; a second call replaces it, so cancelCompressionJobs cannot
     * reach an earlier one.
     */
    private var imageCompressionTask: Job? = null
    /**
     * Set only after Transcoder.transcode() returns inside compressVideo, so it stays null until
     * the first video run starts.
     */
    private var videoTranscodingTask: Future<Void>? = null

    fun textAsBitmap(text: String, textSize: Float, textColor: Int): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = textSize
        paint.color = textColor
        paint.textAlign = Paint.Align.LEFT
        // Drawing at y = -ascent puts the tops of the glyphs on the bitmap's top edge.
        val baseline = -paint.ascent() // ascent() is negative
        var width = (paint.measureText(text) + 0.0f).roundToInt() // round
        var height = (baseline + paint.descent() + 0.0f).roundToInt()
        // Square bitmap sized to the larger of text width and height
        if (width > height) height = width

        // Both sides use height, which now holds the larger size; text 100 px wide and 30 px tall
        // gives a 100 x 100 bitmap.
        val image = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(image)
        // Centres the text horizontally: a 10 px wide string in a 30 px square starts at x = 15 -
        // 5 = 10, while text wider than tall starts at 0.
        canvas.drawText(text, height / 2f - width / 2f, baseline, paint)
        return image
    }

    fun compressImageFile(context: Context, file: Uri, requestCode: Int, callback: CompressionCallback) {
        imageCompressionTask = GlobalScope.launch {
            try {
                // toFile accepts only file-scheme Uris; anything it throws lands in the generic
                // catch, which returns the original Uri.
                val imageFile = file.toFile()
                val compressedImageFile = Compressor.compress(context, imageFile) {
                    format(Bitmap.CompressFormat.JPEG)
                    // Compressor's size constraint aims for an output no larger than this many
                    // bytes.
                    size(31_457_280) // 30 MB
                }
                TalnoTecLogger.d(NavigationDrawerFragment.TAG, "compressImageFile: Image Compression finished!")
                // The callback is switched to the main dispatcher as a child of this job.
                launch(Dispatchers.Main) {
                    callback.onCompressionCompleted(compressedImageFile.toUri(), requestCode)
                }
            } catch (e: CancellationException) {
                // Rethrown so a cancelled job ends without a callback or a crash report.
                throw e
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                TalnoTecLogger.e(NavigationDrawerFragment.TAG, "compressImageFile: ", e)
                launch(Dispatchers.Main) {
                    // On any other failure the caller still gets a result: the untouched original
                    // Uri.
                    callback.onCompressionCompleted(file, requestCode)
                }
            }
        }
    }

    fun compressVideo(context: Context, sourceFile: Uri, requestCode: Int, callback: CompressionCallback) {
        GlobalScope.launch {
            val sourceFileOnDisk = sourceFile.toFile()
            // A source at .../clip.mov is written to .../clip_compressed.mp4 in the same folder.
            val compressedFileName = "${sourceFileOnDisk.nameWithoutExtension}_compressed.mp4"
            val destinationFile = File(sourceFileOnDisk.parent, compressedFileName)

            // Transcoding listener. It monitors the transcoding status.
            var checkedSize = true
            val listener: TranscoderListener = object : TranscoderListener {
                // Last whole percent seen, compared with each new one to set checkedSize.
                var oldProgress : Int = 0
                override fun onTranscodeProgress(progress: Double) {
                    val progressPercent = (progress * 100).toInt()
                    // checkedSize is false only when the previous callback moved to a new percent.
                    // The size check therefore runs when the percent is a multiple of 5 and that
                    // holds. For example, going from 24 to 25 checks, a second 25 checks again,
                    // and a third 25 does not.
                    if (!checkedSize && progressPercent % 5 == 0) {
                        if (Utilities.getFileSizeInMB(context, destinationFile.toUri()) > 30) { // bigger than 30 MB
                            callback.onCompressionCompleted(sourceFile, requestCode)
                            // The caller has already been given the original file; cancelling
                            // stops the transcode, and return skips the progress report.
                            videoTranscodingTask?.cancel(true)
                            return
                        }
                    }
                    if (oldProgress == progressPercent) {
                        checkedSize = true
                    } else {
                        checkedSize = false
                    }
                    oldProgress = progressPercent
                    callback.onTranscodingProgress(progressPercent)
                }

                override fun onTranscodeCompleted(successCode: Int) {
                    // Unlike the image path, this callback is not switched to the main dispatcher.
                    callback.onCompressionCompleted(destinationFile.toUri(), requestCode)
                }

                override fun onTranscodeCanceled() {
                    callback.onTranscodingCancelled()
                }

                override fun onTranscodeFailed(exception: Throwable) {
                    FirebaseCrashlytics.getInstance().recordException(exception)
                    TalnoTecLogger.e(NavigationDrawerFragment.TAG, "onTranscodeFailed: ", exception)
                    callback.onCompressionCompleted(sourceFile, requestCode)
                }
            }

            // Transcoding strategy.
            // Limit the video to at most 480 x 640.
            val width = 480
            val height = 640
            // atMost keeps the output within 480 x 640 while building the video track strategy.
            val strategy: DefaultVideoStrategy = DefaultVideoStrategy.atMost(width, height).build()

            // Stored so the size check in the listener and cancelCompressionJobs can cancel this
            // run.
            videoTranscodingTask = Transcoder.into(DefaultDataSink(destinationFile.absolutePath))
                    .addDataSource(context, sourceFile)
                    .setVideoTrackStrategy(strategy)
                    .setListener(listener)
                    .transcode()
        }
    }

    fun cancelCompressionJobs() {
        imageCompressionTask?.cancel(CancellationException("Image compression cancelled by the user."))
        videoTranscodingTask?.cancel(true)
    }
}
