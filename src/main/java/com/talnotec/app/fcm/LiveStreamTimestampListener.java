/*
 * Callbacks for live stream start time, read failures and stream end.
 */
package com.talnotec.app.fcm;

public interface LiveStreamTimestampListener {
    void onLiveStreamTimestampChanged(long timeStamp);

    void onReadError(Exception exception);

    void onLiveStreamEnded();
}
