/*
 * Variant of the ExoPlayer wrapper meant for live streams. Both startPlay and resume re-prepare
 * the source and play at once, and neither seeks to a stored resume position, unlike the base
 * class.
 */
package com.talnotec.exoplayer.player;

import android.content.Context;
import android.view.Surface;

import com.google.android.exoplayer2.ui.PlayerView;

public class LivePlayer extends TalnoTecExoPlayer {


    public LivePlayer(Context context, Surface surface) {
        super(context, surface);
    }

    public LivePlayer(Context context, PlayerView playerView) {
        super(context, playerView);
    }

    @Override
    public void resume() {
        prepare();
        play();

    }

    @Override
    public void startPlay() {

        prepare();
        play();

    }
}
