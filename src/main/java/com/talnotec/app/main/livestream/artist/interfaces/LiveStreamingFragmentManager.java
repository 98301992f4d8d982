/*
 * Stream controls: mute, flash and camera toggles, plus starting, ending and aborting the stream.
 */
package com.talnotec.app.main.livestream.artist.interfaces;

public interface LiveStreamingFragmentManager {
    void setMute();
    void setFlash();
    void switchCamera();
    void startInitStream();
    void startEndStream();
    void startAbortStream();
}
