/*
 * Reuses the parent player for YouTube by setting the "url" extra to the embed prefix plus the
 * "videoId" extra before super.onCreate runs.
 */
package com.talnotec.app.main.youtube;

import android.os.Bundle;

import com.talnotec.app.main.vimeo.VimeoPlayerActivity;

public class YoutubeActivity extends VimeoPlayerActivity {

    private static final String YOUTUBE_EMBED_URL = "https://www.youtube.com/embed/";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        getIntent().putExtra("url", YOUTUBE_EMBED_URL + getIntent().getStringExtra("videoId"));
        super.onCreate(savedInstanceState);
    }
}
