/*
 * Playback contract for callers: set a video path, then start playback, optionally resuming at a
 * stored position. It also covers caption control and volume. Callbacks added through the two add
 * methods receive playback and buffering events.
 */
package com.talnotec.exoplayer.interfaces;

public interface TalnoTecPlayer {

    void startPlay();
    void play();
    void pause();
    void resume();
    void setResumePosition(long resumePosition);
    boolean isPlaying();
    void seekTo(long positionMs);
    long getCurrentPosition();
    long getDuration();
    void stopPlayback();
    void setVideoPath(String videoPath);
    void addPlayerCallback(PlayerCallback callback);
    void setCaptionsState(boolean enabled);
    boolean areEnabledClosedCaptions();
    boolean hasClosedCaptions();
    void destroyPlayer();
    void setVolume(float volume);
    void addBufferingCallback(MediaBufferingCallback mediaCallback);

}
