/*
 * Receives playback lifecycle events from the player wrapper: play, pause, idle, completion,
 * errors and display-scaled video size.
 */
package com.talnotec.exoplayer.interfaces;

public interface PlayerCallback {

    void onVideoSizeChanged(int width, int height);
    void onVideoCompleted();
    void onVideoIdle();
    void onVideoError(Exception e);
    void onVideoPause();
    void onVideoPlay();
    void onVideoResume();

}
