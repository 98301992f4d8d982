/*
 * Request body that uploads the content behind a Uri with progress. It opens a new stream through
 * the application's content resolver each time the length or the data is needed.
 */
package com.talnotec.app.main.homefeed;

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
        // Stays 0 when the Uri is null, the resolver returns no stream, or opening fails with an
        // IOException, which is logged.
        long contentLength = 0;
        try {
            if(fileUri != null) {
                InputStream inputStream  = TalnoTecApp.getInstance().getContentResolver().openInputStream(fileUri);
                if(inputStream != null) {
                    try {
                        // available() gives the bytes the stream says can be read without
                        // blocking; the finally block closes this probe stream before the value is
                        // returned.
                        return inputStream.available();
                    } finally {
                        Util.closeQuietly(inputStream);
                    }
                }
            }
        } catch (IOException e) {
            TalnoTecLogger.e(TAG, e.getMessage(), e);
        }

        return contentLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        InputStream inputStream  = null;
        if(fileUri != null) {
            inputStream  = TalnoTecApp.getInstance().getContentResolver().openInputStream(fileUri);
        }

        // With no stream the body writes nothing and returns normally, so no listener callback
        // fires.
        if(inputStream == null) {
            TalnoTecLogger.e(TAG, "Unable to open file stream");
            return;
        }

        Source source = null;
        try {
            source = Okio.source(inputStream);
            // The progress total is read the same way contentLength reads its value: from
            // available() on a newly opened stream.
            writeStreamSource(source, sink, inputStream.available());
        } finally {
            Util.closeQuietly(source);
        }
    }
}
