// Stand-in for the device's part of going live: the camera with its torch, the microphone, and the publisher that
// sends them to the stream's RTMP address (they need a device). It only keeps what the artist's screen asks of it.
package com.talnotec.app.main.livestream.artist;

public class StreamPublisher {

    private boolean muted;
    private boolean torchOn;
    private boolean frontCamera;
    private String rtmpUrl;

    public void toggleMute() {
        muted = !muted;
    }

    public void toggleTorch() {
        torchOn = !torchOn;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void startPublishing(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }

    public void stopPublishing() {
        rtmpUrl = null;
    }
}
