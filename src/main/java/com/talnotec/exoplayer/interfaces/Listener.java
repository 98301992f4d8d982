/*
 * Receives raw player state pairs, errors and video size reports; TalnoTecExoPlayer fans its
 * events out to implementers.
 */
package com.talnotec.exoplayer.interfaces;

public interface Listener {

    void onStateChanged(boolean playWhenReady, int playbackState);

    void onError(Exception e);

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

}
