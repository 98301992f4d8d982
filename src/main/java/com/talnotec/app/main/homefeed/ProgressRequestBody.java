/*
 * Base OkHttp request body that copies a source into the outgoing sink in small chunks and reports
 * progress, completion and errors to an UploadCallbacks listener. Subclasses supply contentLength
 * and writeTo, set mListener, and call writeStreamSource with the total to report. Each callback
 * is posted through a Handler on the main looper, so the listener runs on the UI thread whatever
 * thread OkHttp writes from.
 */
package com.talnotec.app.main.homefeed;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Source;

public abstract class ProgressRequestBody extends RequestBody {
    public static final int DEFAULT_BUFFER_SIZE = 256;
    protected UploadCallbacks mListener;
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The default here is always replaced, since the only constructor assigns the caller's value.
     */
    protected String contentType = "image/jpeg";

    public ProgressRequestBody(String contentType){
        this.contentType = contentType;
    }

    @Override
    public MediaType contentType() {
        // MediaType.parse returns null for a malformed string, which leaves the body without a
        // content type.
        return MediaType.parse(contentType);
    }

    protected void writeStreamSource(Source source, BufferedSink sink, long fileLength) {
        try {
            long uploaded = 0;
            long read;
            // Each read moves up to 256 bytes. For a 600-byte source with full reads, the listener
            // sees 256, 512 and 600, then onFinish(600).
            while ((read = source.read(sink.buffer(), DEFAULT_BUFFER_SIZE)) != -1) {
                uploaded += read;
                handler.post(new ProgressUpdater(uploaded, fileLength));
                // Flushing per chunk pushes the bytes out of the buffer, so each progress post
                // follows bytes handed on, not merely buffered.
                sink.flush();
            }
            handler.post(new ProgressFinish(fileLength));
        } catch (IOException e) {
            e.printStackTrace();
            handler.post(new ProgressError(e));
        } finally {
            try {
                if(source != null) {
                    source.close();
                }
            } catch (IOException e) {
                // A failing close also posts ProgressError, which can then follow an already
                // posted ProgressFinish.
                e.printStackTrace();
                handler.post(new ProgressError(e));
            }
        }
    }

    public interface UploadCallbacks {
        void onProgressUpdate(int uploaded, int total);
        void onError(Exception exception);
        void onFinish(int total);
    }

    public class ProgressFinish implements Runnable {
        private long mTotal;

        ProgressFinish(long total) {
            mTotal = total;
        }

        public void run() {
            mListener.onFinish((int)mTotal);
        }
    }

    public class ProgressUpdater implements Runnable {
        private long mUploaded;
        private long mTotal;

        ProgressUpdater(long uploaded, long total) {
            mUploaded = uploaded;
            mTotal = total;
        }

        public void run() {
            mListener.onProgressUpdate((int)mUploaded, (int)mTotal);
        }
    }

    public class ProgressError implements Runnable {
        private Exception exception;

        ProgressError(Exception exception) {

            this.exception = exception;
        }

        public void run() {
            mListener.onError(exception);
        }
    }
}
