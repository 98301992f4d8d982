/*
 * Custom control bar inflated from a layout, with a play/pause button, a seek bar and current and
 * total time labels. It holds no player: every action goes through the PlayerControlsListener,
 * which must be set before the button is clicked or the seek bar is released. The owner supplies
 * the duration in seconds through setVideoDurationS and pushes the current time through
 * onProgressTick. All seek bar math treats progress as a percentage of that duration.
 */
package com.talnotec.exoplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talnotec.exoplayer.R;
import com.talnotec.exoplayer.utils.ExoplayerUtil;

public class PlayerControls extends RelativeLayout {

    private Button playPauseButton;
    private TextView durationView;
    private TextView currentPositionView;
    private SeekBar seekbar;
    private PlayerControlsListener playerControlsListener;
    private int videoDurationS;

    public PlayerControls(Context context) {
        super(context);
        init(context, null, 0);
    }

    public PlayerControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PlayerControls(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public PlayerControls(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflating with attachToRoot true makes the layout's views children of this view, so the
        // findViewById lookups below resolve against them.
        LayoutInflater.from(getContext()).inflate(R.layout.player_controls, this, true);
        this.currentPositionView = (TextView) findViewById(R.id.current_video_duration);
        this.durationView = (TextView) findViewById(R.id.total_video_duration);
        this.seekbar = (SeekBar) findViewById(R.id.songProgressBar);
        playPauseButton = (Button) findViewById(R.id.play_pause_video_button);
        playPauseButton.setOnClickListener(v -> {
            if (playerControlsListener.isPlaying()) {
                playerControlsListener.pause();
            } else {
                playerControlsListener.play();
            }
            // The icon is taken from the listener's state after the toggle rather than assumed, so
            // it matches what the player actually reports.
            togglePlay(playerControlsListener.isPlaying());
        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress set by onProgressTick is ignored here. Only user drags update the time
                // label live, and they do not seek yet.
                if (!fromUser)
                    return ;
                // Example: with a 200 s duration, progress 25 gives 200 * 0.25 = 50 s, formatted
                // from 50000 ms.
                int positionS = (int) (videoDurationS * (progress / 100f));
                currentPositionView.setText(ExoplayerUtil.milliSecondsToTimer(positionS*1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek happens once, on release. Example: 30% of 120 s gives 36 s, sent as
                // 36000 ms.
                int seekPositionS = (int) (videoDurationS * (seekBar.getProgress() / 100f));
                playerControlsListener.onProgressSeek(seekPositionS*1000);
            }
        });

    }

    /**
     * Shows the pause icon while playing and the play icon otherwise, so the button displays what
     * a click would do.
     */
    public void togglePlay(boolean isPlaying) {
        playPauseButton.setBackgroundDrawable(isPlaying ?
                getResources().getDrawable(R.drawable.ic_action_pause) :
                getResources().getDrawable(R.drawable.ic_action_play));
    }
    public void setPlayerControlsListener(PlayerControlsListener listener) {
        this.playerControlsListener = listener;
    }
    public void setCurrentTimeVisibility(int videoDurationVisibility) {
        currentPositionView.setVisibility(videoDurationVisibility);
    }

    public void setTotalDurationVisibility(int totalDurationVisibility) {
        durationView.setVisibility(totalDurationVisibility);
    }

    /**
     * Takes the current time in whole seconds and refreshes the total label on every tick.
     * Example: 45 s of 180 s gives 4500 / 180 = 25. If the duration is still 0, the float division
     * yields infinity (or NaN at time 0), and the int cast turns these into Integer.MAX_VALUE or
     * 0.
     */
    public void onProgressTick(int currentTimeS) {
        durationView.setText(ExoplayerUtil.milliSecondsToTimer(videoDurationS * 1000));
        currentPositionView.setText(ExoplayerUtil.milliSecondsToTimer(currentTimeS * 1000));
        int progress = (int) ((currentTimeS *100.0f) / videoDurationS);
        seekbar.setProgress(progress);
    }

    /**
     * Must be set before ticks arrive or seeks happen, because all position math here scales by
     * this value in seconds.
     */
    public void setVideoDurationS(int videoDurationS) {
        this.videoDurationS = videoDurationS;
    }

    /**
     * Implemented by the owner of the real player. onProgressSeek receives a position in
     * milliseconds, as computed in onStopTrackingTouch.
     */
    public interface PlayerControlsListener {
        boolean isPlaying();
        void play();
        void pause();
        void onProgressSeek(int progress);
        int getCurrentPosition();
        int getTotalDuration();
    }
}
