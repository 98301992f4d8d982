/*
 * Helpers for preparing media for a new post and for keeping a short screen history.
 * copyFileToCache copies a readable Uri into the cache's newpost folder, using a name from
 * getFileName. deleteNewPostCache later wipes that folder together with the compressor folder.
 * getFileSizeInMB reads a Uri's length for size limits such as the 30 MB video check. logScreen
 * appends to a persisted "screenLog" string, and getScreenLog reads it.
 */
package com.talnotec.app.utility

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import androidx.core.net.toUri
import com.talnotec.app.sharedpreferences.PersistedPreferences
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import kotlin.io.deleteRecursively
import kotlin.math.roundToInt

class Utilities {
    companion object {
        /**
         * Copy file to cache dir and return the URI to it.
         */
        @JvmStatic
        fun copyFileToCache(context: Context, fileUri: Uri): Uri? {
            // Returns null when the resolver gives no descriptor.
            val pfd = context.contentResolver.openFileDescriptor(fileUri, "r")
            pfd?.let { descriptor ->
                val fd = descriptor.fileDescriptor
                val inputStream = FileInputStream(fd)
                val cachePath = File(context.cacheDir, "/newpost/")
                cachePath.mkdirs()
                val fileName = getFileName(context.contentResolver, fileUri)
                // A file of the same name already in the folder is overwritten.
                val file = File(cachePath, fileName)
                val outputStream = FileOutputStream(file)
                // Copy the files from inputStream to outputStream
                try {
                    inputStream.copyTo(outputStream)
                } catch (e: IOException) {
                    // An IOException during the copy makes the method return null instead of a
                    // Uri.
                    return null
                } finally {
                    outputStream.close()
                }
                return file.toUri()
            }
            return null
        }

        @JvmStatic
        fun deleteNewPostCache(context: Context) {
            val newPostCacheDir = File(context.cacheDir, "/newpost/")
            // deleteRecursively reports failure through its Boolean result, which is ignored for
            // both folders.
            newPostCacheDir.deleteRecursively()
            val compressionCacheDir = File(context.cacheDir, "/compressor/")
            compressionCacheDir.deleteRecursively()
        }

        private fun getFileName(contentResolver: ContentResolver, uri: Uri): String {
            var result: String? = null
            // Only content Uris are queried for a DISPLAY_NAME column; other schemes go straight
            // to the path fallback.
            if (uri.scheme == "content") {
                try {
                    contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            // Keeping only the part after the last '/' stops a display name from
                            // adding subfolders under the cache path.
                            result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                                    ?.substringAfterLast('/')
                        }
                    }
                } catch (e: IllegalArgumentException) {
                    Log.w("Utilities", "getFileName: Failed to get cursor.", e)
                }
            }
            // Empty, "." and ".." are rejected because File(cachePath, "..") would name the parent
            // folder rather than a file; the Uri path's last segment is tried next.
            if (result.isNullOrEmpty() || result == "." || result == "..") {
                result = null
                val path = uri.path
                if (path != null) {
                    val cut = path.lastIndexOf('/')
                    result = if (cut != -1) {
                        path.substring(cut + 1)
                    } else {
                        path
                    }
                }
            }
            if (result.isNullOrEmpty() || result == "." || result == "..") {
                // Last resort is the current time in milliseconds, so result is never null here
                // and the !! below cannot fail.
                result = Date().time.toString()
            }
            return result!!
        }

        @JvmStatic
        fun getFileSizeInMB(context: Context?, fileUri: Uri): Int {
            // Stays -1 when context is null or opening the descriptor throws an IOException.
            var fileSize = -1
            try {
                context?.let {
                    // The length is divided as whole numbers before rounding, so 31.9 MB gives 31
                    // and anything under 1 MB gives 0; a null descriptor also gives 0.
                    val parcelFileDescriptor = it.contentResolver.openAssetFileDescriptor(fileUri, "r")
                    // MB size of the file will be returned as a integer.
                    fileSize = ((parcelFileDescriptor?.length ?: 0L) / (1024 * 1024) * 1.0f).roundToInt()
                    parcelFileDescriptor?.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return fileSize
        }

        @JvmStatic
        fun logScreen(context: Context) {
            var screens = PersistedPreferences.getInstance().getStringValue(context, "screenLog", "")
            // MainActivity is logged as Main; every "Activity" in the class name is removed.
            val className = context::class.java.simpleName.replace("Activity", "")
            // Entries are joined with " | ": logging Main and then Settings stores "Main |
            // Settings".
            if (screens.isNotBlank()) {
                screens = "$screens | $className"
            } else {
                screens += className
            }
            PersistedPreferences.getInstance().persistString(context, "screenLog", screens)
            Log.w("Utilities", "logScreen: Screens: $screens")
        }

        @JvmStatic
        fun getScreenLog(context: Context) : String {
            // Returns the empty string when nothing has been logged.
            return PersistedPreferences.getInstance().getStringValue(context, "screenLog", "")
        }
    }
}
