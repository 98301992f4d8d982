/*
 * Receives buffering start and end and a prepared signal from the player's state handling.
 */
package com.talnotec.exoplayer.interfaces;

public interface MediaBufferingCallback {

    void onMediaInfoBufferingStart();
    void onMediaInfoVideoBufferingStart();
    void onMediaInfoBufferingEnd();
    void onMediaPrepared();

}
