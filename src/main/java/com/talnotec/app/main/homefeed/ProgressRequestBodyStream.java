/*
 * Sends the content behind a URI as an HTTP request body, opening it through the app's content
 * resolver each time. contentLength reads the size from an asset file descriptor, and writeTo
 * copies an opened stream through the inherited writeStreamSource, passing it that size.
 */
package com.talnotec.app.main.homefeed;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import com.talnotec.app.TalnoTecApp;
import com.talnotec.app.logs.TalnoTecLogger;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressRequestBodyStream extends ProgressRequestBody {

    private static final String TAG = ProgressRequestBodyStream.class.getName();

    private Uri fileUri;

    public ProgressRequestBodyStream(Uri fileUri, final UploadCallbacks listener, String contentType) {
        super(contentType);
        this.fileUri = fileUri;
        mListener = listener;
    }

    @Override
    public long contentLength() {
        long contentLength = 0;
        try {
            if(fileUri != null) {
                AssetFileDescriptor descriptor = TalnoTecApp.getInstance().getContentResolver().openAssetFileDescriptor(fileUri, "r");
                if(descriptor != null) {
                    try {
                        // Android reports -1 here when the provider cannot tell the length.
                        return descriptor.getLength();
                    } finally {
                        // Runs after the length is read, so the descriptor closes even on return.
                        Util.closeQuietly(descriptor);
                    }
                }
            }
        } catch (IOException e) {
            TalnoTecLogger.e(TAG, e.getMessage(), e);
        }

        // Reached with 0 when the URI is null, no descriptor opens, or opening throws.
        return contentLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        InputStream inputStream  = null;
        if(fileUri != null) {
            inputStream  = TalnoTecApp.getInstance().getContentResolver().openInputStream(fileUri);
        }

        if(inputStream == null) {
            TalnoTecLogger.e(TAG, "Unable to open file stream");
            // The body then stays empty and no exception reaches the caller.
            return;
        }

        Source source = null;
        try {
            source = Okio.source(inputStream);
            // contentLength() opens a fresh descriptor on every write.
            writeStreamSource(source, sink, contentLength());
        } finally {
            // Closing the Okio source also closes the wrapped input stream.
            Util.closeQuietly(source);
        }
    }
}
