/*
 * Drives the artist's live streaming controls: mute, torch and camera-flip toggles, plus go live
 * now, go live in ten minutes and stop. The hosting activity must implement both
 * LiveStreamingFragmentManager and StartLiveStreamingInTenFragment, since onActivityCreated casts
 * it to each. Button taps call into that activity, which reports back through the
 * LiveStreamingFragmentViewNotifier callbacks; these reset flags and swap the visible buttons.
 * Boolean flags keep start and stop from being requested twice and decide what the back key does.
 */
package com.talnotec.app.main.livestream.artist;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnotec.app.R;
import com.talnotec.app.main.livestream.artist.interfaces.LiveStreamingFragmentManager;
import com.talnotec.app.main.livestream.artist.interfaces.LiveStreamingFragmentViewNotifier;
import com.talnotec.app.main.livestream.artist.interfaces.OnBackPressedListener;

public class LiveStreamingFragment extends Fragment implements OnBackPressedListener, LiveStreamingFragmentViewNotifier {

    @BindView(R.id.live_streaming_buttons_layout) LinearLayout mainButtonsLayout;

    @BindView(R.id.mute_button) ImageView muteButton;

    @BindView(R.id.torch_button) ImageView torchButton;

    @BindView(R.id.flip_camera_button) ImageView flipCameraButton;

    @BindView(R.id.go_live_in_ten_button) ImageView goLiveInTenMinutesButton;

    @BindView(R.id.go_live_now_button) ImageView goLiveNowButton;

    @BindView(R.id.stop_streaming_button) ImageView stopStreamingButton;

    @BindView(R.id.not_recording_indicator_button) ImageView recordingIndicatorButton;

    @BindView(R.id.for_planned_text_view) TextView infoTextView;

    /**
     * Both fields refer to the hosting activity and are set in onActivityCreated.
     */
    private LiveStreamingFragmentManager mLiveStreamingFragmentManager;
    private StartLiveStreamingInTenFragment startLiveStreamingInTenFragment;

    /**
     * Each *_PRESSED flag records which icon its toggle shows. The manager is called the same way
     * in both branches, so only the flag decides the next icon.
     */
    private boolean MUTE_BUTTON_PRESSED               = false;
    private boolean TORCH_BUTTON_PRESSED              = false;
    private boolean FLIP_CAMERA_BUTTON_PRESSED        = false;
    private boolean LIVE_STREAMING_STARTED            = false;
    private boolean STOP_LIVE_STREAMING_STARTED       = false;
    private boolean GO_LIVE_IN_TEN_STARTED            = false;

    /**
     * Stays true for 2000 ms after a back press during a live stream; a second press within that
     * window ends the stream.
     */
    private boolean backPressedOnce = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_streaming_artist, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mLiveStreamingFragmentManager   = (LiveStreamingFragmentManager) getActivity();
        startLiveStreamingInTenFragment = (StartLiveStreamingInTenFragment) getActivity();
        checkButtonsVisibility();
    }

    /**
     * Undoes the hiding done by setGoLiveInTenMinutesButtonAction: both views are shown again only
     * if both are INVISIBLE.
     */
    private void checkButtonsVisibility() {
        if (mainButtonsLayout.getVisibility() == View.INVISIBLE &&
                infoTextView.getVisibility() == View.INVISIBLE) {
                mainButtonsLayout.setVisibility(View.VISIBLE);
                infoTextView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Each tap calls setMute and flips the icon. For example, from the start, the first tap shows
     * mute_selected and sets the flag, and the second shows mute and clears it.
     */
    @OnClick(R.id.mute_button)
    public void setMuteButtonAction() {
        if (!MUTE_BUTTON_PRESSED) {
            muteButton.setImageResource(R.drawable.mute_selected);
            mLiveStreamingFragmentManager.setMute();
            MUTE_BUTTON_PRESSED = true;
        } else {
            muteButton.setImageResource(R.drawable.mute);
            mLiveStreamingFragmentManager.setMute();
            MUTE_BUTTON_PRESSED = false;
        }
    }

    @OnClick(R.id.torch_button)
    public void setTorchButtonAction() {
        if (!TORCH_BUTTON_PRESSED) {
            torchButton.setImageResource(R.drawable.torch_selected);
            mLiveStreamingFragmentManager.setFlash();
            TORCH_BUTTON_PRESSED = true;
        } else {
            torchButton.setImageResource(R.drawable.torch);
            mLiveStreamingFragmentManager.setFlash();
            TORCH_BUTTON_PRESSED = false;
        }
    }

    @OnClick(R.id.flip_camera_button)
    public void setFlipCameraButtonAction() {
        if (!FLIP_CAMERA_BUTTON_PRESSED) {
            flipCameraButton.setImageResource(R.drawable.flip_camera_selected);
            mLiveStreamingFragmentManager.switchCamera();
            FLIP_CAMERA_BUTTON_PRESSED = true;
        } else {
            flipCameraButton.setImageResource(R.drawable.flip_camera);
            mLiveStreamingFragmentManager.switchCamera();
            FLIP_CAMERA_BUTTON_PRESSED = false;
        }
    }

    /**
     * Hides the main buttons and info text and marks the delayed start, so a later back press
     * aborts instead of finishing the activity.
     */
    @OnClick(R.id.go_live_in_ten_button)
    public void setGoLiveInTenMinutesButtonAction() {
        mainButtonsLayout.setVisibility(View.INVISIBLE);
        infoTextView.setVisibility(View.INVISIBLE);
        GO_LIVE_IN_TEN_STARTED = true;
        startLiveStreamingInTenFragment.openLiveStreamingInTenFragment();
    }

    /**
     * The flag is set right after the request, so repeated taps before endStreamCompleted send
     * only one startInitStream.
     */
    @OnClick(R.id.go_live_now_button)
    public void setGoLiveNowButtonAction() {
        if (!LIVE_STREAMING_STARTED) {
            mLiveStreamingFragmentManager.startInitStream();
            LIVE_STREAMING_STARTED = true;
        }
    }

    /**
     * Keeps startEndStream from being sent twice; endStreamCompleted clears this guard.
     */
    @OnClick(R.id.stop_streaming_button)
    public void setStopStreamingButtonAction() {
        if (!STOP_LIVE_STREAMING_STARTED) {
            mLiveStreamingFragmentManager.startEndStream();
            STOP_LIVE_STREAMING_STARTED = true;
        }
    }

    /**
     * A live stream takes precedence over a pending ten-minute start, and only when neither
     * applies does back finish the activity. Example while live: a press at t=0 arms
     * backPressedOnce; a press at t=1s finds it true and calls startEndStream; a press at t=3s
     * finds it cleared and only shows the warning again.
     */
    @Override
    public void onBackPressed() {
        if (LIVE_STREAMING_STARTED) {
            if (backPressedOnce)
                mLiveStreamingFragmentManager.startEndStream();

            onBackPressTwice();
        } else if (GO_LIVE_IN_TEN_STARTED) {
            mLiveStreamingFragmentManager.startAbortStream();
        } else {
            getActivity().finish();
        }
    }

    private void onBackPressTwice() {
        backPressedOnce = true;
        Toast.makeText(getActivity(), "Please click BACK again to stop streaming", Toast.LENGTH_SHORT).show();

        // new Handler() uses the current thread's looper, so the reset runs on the same thread
        // that handles the back presses.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Resets the start and stop guards so the artist can go live again, and swaps the stop button
     * for the two start buttons.
     */
    @Override
    public void endStreamCompleted() {
        LIVE_STREAMING_STARTED = false;
        STOP_LIVE_STREAMING_STARTED = false;
        recordingIndicatorButton.setImageResource(R.drawable.icon_when_not_live);
        infoTextView.setVisibility(View.VISIBLE);
        goLiveInTenMinutesButton.setVisibility(View.VISIBLE);
        goLiveNowButton.setVisibility(View.VISIBLE);
        stopStreamingButton.setVisibility(View.GONE);
    }

    @Override
    public void startStreamCompleted() {
        LIVE_STREAMING_STARTED = true;
        recordingIndicatorButton.setImageResource(R.drawable.icon_when_is_live);
        infoTextView.setVisibility(View.INVISIBLE);
        goLiveInTenMinutesButton.setVisibility(View.INVISIBLE);
        goLiveNowButton.setVisibility(View.INVISIBLE);
        stopStreamingButton.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the same screen as an ended stream, and also clears the ten-minute flag so back
     * finishes the activity again.
     */
    @Override
    public void abortStreamCompleted() {
        endStreamCompleted();
        GO_LIVE_IN_TEN_STARTED = false;
    }

    /**
     * An error is handled as an ended stream, which also brings back the start buttons.
     */
    @Override
    public void error() {
        this.endStreamCompleted();
    }

    /**
     * Implemented by the hosting activity, which onActivityCreated casts to this type.
     */
    interface StartLiveStreamingInTenFragment {
        void openLiveStreamingInTenFragment();
    }
}
