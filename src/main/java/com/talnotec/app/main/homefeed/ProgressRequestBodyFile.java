/*
 * Request body that uploads a File with progress. The file's length, read when each method runs,
 * serves both as contentLength and as the total passed to the listener.
 */
package com.talnotec.app.main.homefeed;

import java.io.File;
import java.io.FileNotFoundException;

import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressRequestBodyFile extends ProgressRequestBody {
    private File mFile;

    public ProgressRequestBodyFile(final File file, final UploadCallbacks listener, String contentType) {
        super(contentType);
        mFile = file;
        mListener = listener;
    }

    @Override
    public long contentLength() {
        // File.length returns 0 when the file does not exist.
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) {
        long fileLength = mFile.length();
        Source source = null;
        try {
            source = Okio.source(mFile);
            writeStreamSource(source, sink, fileLength);
        }catch (FileNotFoundException e){
            // A missing file is reported through the listener and nothing is written.
            handler.post(new ProgressError(e));
        }finally {
            Util.closeQuietly(source);
        }
    }
}
