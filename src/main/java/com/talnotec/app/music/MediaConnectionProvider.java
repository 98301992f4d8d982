package com.talnotec.app.music;

public interface MediaConnectionProvider {
    MediaBrowserConnection getMediaConnection();
}
