/*
 * Wraps a SimpleExoPlayer behind the TalnoTecPlayer contract. A caller sets the video path;
 * startPlay then builds a DASH, HLS or progressive source from the URI's extension, prepares it,
 * starts playing and seeks to any stored resume position. ExoPlayer state changes arrive in
 * onPlayerStateChanged and are filtered in dispatchPlayerState against the last reported pair.
 * They are then fanned out to Listeners, and the built-in playbackListener turns them into
 * PlayerCallback and MediaBufferingCallback events. Caption control depends on hasClosedCaptions
 * having found the text renderer index first.
 */
package com.talnotec.exoplayer.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.talnotec.exoplayer.interfaces.TalnoTecPlayer;
import com.talnotec.exoplayer.interfaces.Listener;
import com.talnotec.exoplayer.interfaces.MediaBufferingCallback;
import com.talnotec.exoplayer.interfaces.PlayerCallback;
import com.talnotec.exoplayer.utils.ExoplayerUtil;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TalnoTecExoPlayer implements VideoListener, TalnoTecPlayer, Player.EventListener {

    private static final String TAG = "TalnoTecExoPlayer";

    /**
     * These match ExoPlayer's Player.STATE_IDLE to STATE_ENDED values (1 to 4), so they compare
     * directly with getPlaybackState results.
     */
    private static final int STATE_IDLE = 1;
    private static final int STATE_BUFFERING = 2;
    private static final int STATE_READY = 3;
    private static final int STATE_ENDED = 4;

    /**
     * Static, so one meter is shared by all instances and reused by every data source factory
     * built with useBandwidthMeter true.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    /**
     * Last state pair sent to listeners; dispatchPlayerState notifies only when either value
     * differs. The constructor starts them at STATE_IDLE and false.
     */
    private int lastReportedPlaybackState;
    private boolean lastReportedPlayWhenReady;
    private String videoUri;
    /**
     * Copy-on-write, so callbacks can be added while events are being iterated without a
     * ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<PlayerCallback> mVideoPlayerCallbacks;
    private final List<MediaBufferingCallback> mVideoBufferingCallbacks;
    /**
     * In milliseconds; 0 means no seek on start or resume.
     */
    private long resumePosition;
    /**
     * Stays -1 until hasClosedCaptions finds a text renderer, and setCaptionsState does nothing
     * while it is -1.
     */
    private int closedCaptionsRendererIndex = -1;

    private Context context;
    private DefaultTrackSelector trackSelector;
    private DataSource.Factory mediaDataSourceFactory;
    private final CopyOnWriteArrayList<Listener> listeners;
    private final Handler mainHandler;
    private final SimpleExoPlayer player;

    /**
     * Shared setup for both public constructors. This object registers as both event and video
     * listener on the player. playbackListener is added as the first Listener so that state
     * changes reach PlayerCallbacks and buffering callbacks.
     */
    private TalnoTecExoPlayer(Context context) {
        this.context = context;

        mVideoPlayerCallbacks = new CopyOnWriteArrayList<>();
        mVideoBufferingCallbacks = new ArrayList<>(1);

        // The main factory uses the shared bandwidth meter; DASH manifests later use a factory
        // without it.
        mediaDataSourceFactory = buildDataSourceFactory(true);
        trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());

        player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
        player.addListener(this);
        player.addVideoListener(this);
        // new Handler() binds to the calling thread's Looper, so construction must happen on a
        // thread that has one. Media source events are posted to that thread.
        mainHandler = new Handler();
        listeners = new CopyOnWriteArrayList<>();
        lastReportedPlaybackState = STATE_IDLE;
        addListener(playbackListener);
    }

    public TalnoTecExoPlayer(Context context, Surface surface) {
        this(context);
        player.setVideoSurface(surface);
    }

    /**
     * Wraps the default dispatcher so play and pause taps in the PlayerView's own controls notify
     * PlayerCallbacks before they are applied.
     */
    public TalnoTecExoPlayer(Context context, PlayerView playerView) {
        this(context);
        playerView.setPlayer(player);
        playerView.setControlDispatcher(new DefaultControlDispatcher() {
            @Override
            public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
                if (playWhenReady) {
                    for (PlayerCallback callback : mVideoPlayerCallbacks) {
                        callback.onVideoPlay();
                    }
                } else {
                    for (PlayerCallback callback : mVideoPlayerCallbacks) {
                        callback.onVideoPause();
                    }
                }
                return super.dispatchSetPlayWhenReady(player, playWhenReady);
            }
        });

    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * setVideoPath must be called first because prepare builds the source from videoUri. The seek
     * comes after prepare so it applies to the new source.
     */
    @Override
    public void startPlay() {
        Log.d(TAG, "content uri to stream is " + videoUri);
        prepare();
        play();
        restorePosition();
    }

    @Override
    public void play() {
        player.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    /**
     * Re-prepares and seeks but leaves playWhenReady unchanged, so playback restarts only if play
     * was requested before.
     */
    @Override
    public void resume() {
        prepare();

        restorePosition();
    }

    @Override
    public void setResumePosition(long resumePosition) {
        this.resumePosition = resumePosition;
    }

    /**
     * A stored 0 counts as unset, so no seek to the very start is ever issued.
     */
    private void restorePosition() {
        if (resumePosition != 0) {
            Log.d(TAG, "position to resume is " + resumePosition);
            seekTo(resumePosition);
        }
    }

    /**
     * Reports playWhenReady, so this stays true while buffering, or after the end, whenever play
     * was requested.
     */
    @Override
    public boolean isPlaying() {
        return player.getPlayWhenReady();
    }

    /**
     * Paused means ready with playback not requested; idle, buffering and ended never count as
     * paused.
     */
    public boolean isPaused() {
        return player.getPlaybackState() == SimpleExoPlayer.STATE_READY && !getPlayWhenReady();
    }

    /**
     * Package-private so LivePlayer can call it. Each call builds a new source from videoUri with
     * no extension override, then reports state straight away instead of waiting for the next
     * player event.
     */
    void prepare() {
        MediaSource contentMediaSource = buildMediaSource(Uri.parse(videoUri), "", mediaSourceListener);
        player.prepare(contentMediaSource);
        dispatchPlayerState();
    }

    /**
     * Attached to every built source; all of its handlers are empty.
     */
    private MediaSourceEventListener mediaSourceListener = new MediaSourceEventListener() {
        @Override
        public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        }

        @Override
        public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        }

        @Override
        public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        }

        @Override
        public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        }

        @Override
        public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        }

        @Override
        public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        }
    };

    /**
     * The type comes from the override extension when given (a dot is prefixed), otherwise from
     * the last path segment. Examples: 'live.m3u8' maps to HLS, 'stream.mpd' to DASH and
     * 'clip.mp4' to the progressive source. Any other inferred type, such as Smooth Streaming,
     * throws IllegalStateException.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension, MediaSourceEventListener listener) {
        int type = Util.inferContentType(!TextUtils.isEmpty(overrideExtension) ? "." + overrideExtension
                : uri.getLastPathSegment());
        switch (type) {
            case C.TYPE_DASH:
                // Chunks load through the metered mediaDataSourceFactory, while the manifest uses
                // a fresh factory without the bandwidth meter.
                DashMediaSource dashMediaSource = new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                        buildDataSourceFactory(false)).
                        createMediaSource(MediaItem.fromUri(uri));
                // Load events are delivered on mainHandler's thread.
                dashMediaSource.addEventListener(mainHandler, listener);
                return dashMediaSource;
            case C.TYPE_HLS:
                HlsMediaSource hlsMediaSource = new HlsMediaSource.Factory(mediaDataSourceFactory).
                        createMediaSource(MediaItem.fromUri(uri));
                hlsMediaSource.addEventListener(mainHandler, listener);
                return hlsMediaSource;
            case C.TYPE_OTHER:
                ProgressiveMediaSource progressiveMediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory).
                        createMediaSource(MediaItem.fromUri(uri));
                progressiveMediaSource.addEventListener(mainHandler, listener);
                return progressiveMediaSource;

            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * DefaultDataSourceFactory serves local, asset and content URIs itself and hands http(s) to
     * the HTTP factory, which sends the app's user agent.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        DefaultBandwidthMeter bandwidthMeter = useBandwidthMeter ? BANDWIDTH_METER : null;
        return new DefaultDataSourceFactory(context, bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }


    private HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(ExoplayerUtil.getUserAgent(context), bandwidthMeter);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    /**
     * Only PlayerCallbacks are cleared; Listeners and buffering callbacks stay registered. A
     * released ExoPlayer cannot be used again, and the player field is final, so this instance is
     * done after the call.
     */
    public void release() {
        mVideoPlayerCallbacks.clear();
        player.release();
    }

    private int getPlaybackState() {
        return player.getPlaybackState();
    }

    @Override
    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    /**
     * Stops to idle, then rewinds the position to 0.
     */
    @Override
    public void stopPlayback() {
        player.stop();
        player.seekTo(0);
    }


    @Override
    public void setVideoPath(String contentUri) {
        videoUri = contentUri;
    }

    @Override
    public void addPlayerCallback(PlayerCallback callback) {
        mVideoPlayerCallbacks.add(callback);
    }

    @Override
    public void addBufferingCallback(MediaBufferingCallback callback) {
        mVideoBufferingCallbacks.add(callback);
    }

    /**
     * Ignored unless hasClosedCaptions has set the renderer index. A fresh ParametersBuilder
     * starts from defaults, so applying it replaces any earlier selector parameters, not only the
     * caption flag.
     */
    @Override
    public void setCaptionsState(boolean enabled) {
        if (closedCaptionsRendererIndex == -1) {
            return;
        }
        DefaultTrackSelector.ParametersBuilder builder = new DefaultTrackSelector.ParametersBuilder();
        builder.setRendererDisabled(closedCaptionsRendererIndex, !enabled);
        trackSelector.setParameters(builder);
        if (enabled) {
            enableCaptions();
        }
    }

    /**
     * Searches the caption renderer's track groups for a format whose MIME type starts with
     * 'text', then falls back to 'application'. It returns at the first match.
     */
    private void enableCaptions() {
        TrackGroupArray trackGroups = trackSelector.getCurrentMappedTrackInfo().getTrackGroups(closedCaptionsRendererIndex);
        if (trackGroups == null) {
            return;
        }
        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
            TrackGroup group = trackGroups.get(groupIndex);
            for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                if (foundPreferredClosedCaptionsTrackIndex("text", groupIndex, trackIndex, trackGroups, group)) return;
            }
        }

        // Weaker fallback: application mime types
        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
            TrackGroup group = trackGroups.get(groupIndex);
            for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                if (foundPreferredClosedCaptionsTrackIndex("application", groupIndex, trackIndex, trackGroups, group))
                    return;
            }
        }
    }

    /**
     * Matches by MIME prefix: 'text/vtt' starts with 'text' and 'application/x-subrip' with
     * 'application'. Null or empty MIME types never match.
     */
    private boolean foundPreferredClosedCaptionsTrackIndex(String text, int groupIndex, int trackIndex, TrackGroupArray trackGroups, TrackGroup group) {
        String currentMimeType = group.getFormat(trackIndex).sampleMimeType;
        return !TextUtils.isEmpty(currentMimeType) &&
                currentMimeType.startsWith(text);
    }

    /**
     * Reads the disabled flag for the stored renderer index, so it is meaningful only after
     * hasClosedCaptions returned true.
     */
    @Override
    public boolean areEnabledClosedCaptions() {
        return !trackSelector.getParameters().getRendererDisabled(closedCaptionsRendererIndex);
    }

    /**
     * Returns false until the selector has mapped tracks, which only happens after a source is
     * prepared. It looks for a renderer of text type, not for text tracks in the content. The
     * first such renderer index is stored for the caption methods.
     */
    @Override
    public boolean hasClosedCaptions() {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return false;
        }
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (player.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                closedCaptionsRendererIndex = i;
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an estimate of the percentage in the current content window or period up to which data is buffered.
     */
    public int getBufferedPercentage() {
        return player.getBufferedPercentage();
    }

    /**
     * Whether playback will proceed when {@link #getPlaybackState()} == {@link Player#STATE_READY}.
     *
     * @see Player#getPlayWhenReady()
     */
    public boolean getPlayWhenReady() {
        return player.getPlayWhenReady();
    }

    /**
     * This and the other empty Player.EventListener methods are no-ops; only state changes, errors
     * and video size are acted on.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * Ignores the arguments and reads fresh state from the player, leaving duplicate filtering to
     * dispatchPlayerState.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        dispatchPlayerState();
    }

    /**
     * Errors go only to Listeners; playbackListener forwards them to PlayerCallback.onVideoError.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        for (Listener listener : listeners) {
            listener.onError(error);
        }
    }

    /**
     * Width is scaled by the pixel aspect ratio to give display width. Example: 1280x720 with
     * ratio 1.5 becomes 1920x720, with the product truncated to int.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        for (PlayerCallback callback : mVideoPlayerCallbacks) {
            callback.onVideoSizeChanged((int) (width * pixelWidthHeightRatio), height);
        }
    }

    @Override
    public void onRenderedFirstFrame() {

    }

    /**
     * Translates filtered state changes into callback events. Buffering notifies only buffering
     * callbacks, not PlayerCallbacks.
     */
    private Listener playbackListener = new Listener() {
        @Override
        public void onStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case STATE_IDLE:
                    Log.d(TAG, "STATE_IDLE EXOPLAYER");
                    for (PlayerCallback callback : mVideoPlayerCallbacks) {
                        callback.onVideoIdle();
                    }
                    break;
                case STATE_BUFFERING:
                    Log.d(TAG, "BUFFERING EXOPLAYER");
                    for (MediaBufferingCallback callback : mVideoBufferingCallbacks) {
                        callback.onMediaInfoBufferingStart();
                    }
                    break;
                case STATE_READY:
                    Log.d(TAG, "STATE_READY EXOPLAYER");
                    if (playWhenReady) {
                        for (PlayerCallback callback : mVideoPlayerCallbacks) {
                            callback.onVideoPlay();
                        }
                    }

                    // This still holds the previous state, because dispatchPlayerState calls
                    // listeners before updating its fields. So buffering to ready fires buffering
                    // end and prepared, while a paused-ready to playing-ready change fires only
                    // onVideoPlay.
                    if (lastReportedPlaybackState == STATE_READY) {
                        break;
                    }

                    for (MediaBufferingCallback callback : mVideoBufferingCallbacks) {
                        callback.onMediaInfoBufferingEnd();
                    }

                    for (MediaBufferingCallback callback : mVideoBufferingCallbacks) {
                        callback.onMediaPrepared();
                    }

                    break;
                case STATE_ENDED:
                    Log.d(TAG, "STATE_ENDED EXOPLAYER");
                    for (PlayerCallback callback : mVideoPlayerCallbacks) {
                        callback.onVideoCompleted();
                    }
                    break;
            }
        }

        @Override
        public void onError(Exception e) {
            for (PlayerCallback callback : mVideoPlayerCallbacks) {
                callback.onVideoError(e);
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

        }
    };


    /**
     * Example: going from (false, READY) to (true, READY) notifies, since playWhenReady changed,
     * while a repeated (true, READY) is dropped. The fields update only after every listener has
     * run.
     */
    private void dispatchPlayerState() {
        boolean playWhenReady = player.getPlayWhenReady();
        int playbackState = getPlaybackState();
        if (lastReportedPlayWhenReady != playWhenReady || lastReportedPlaybackState != playbackState) {
            for (Listener listener : listeners) {
                listener.onStateChanged(playWhenReady, playbackState);
            }
            lastReportedPlayWhenReady = playWhenReady;
            lastReportedPlaybackState = playbackState;
        }
    }

    @Override
    public void destroyPlayer() {
        if (player != null) {
            release();
        }
    }

    /**
     * ExoPlayer expects a volume from 0 (silent) to 1 (full).
     */
    @Override
    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }


}
