/*
 * Requests the live-archive data layer accepts; LiveArchivesPresenterImpl calls them and builds
 * its implementation with itself as the listener.
 */
package com.talnotec.app.main.livearchive;

import com.talnotec.app.network.OnRxPresenterListener;

public interface LiveArchivesProvider extends OnRxPresenterListener {

    void getVideos(String page, String artistId);
    void getVideo(String videoId);
    void deleteVideo(String videoId, int position);
    void changeVideoVisibility(String videoId, String title, String description, boolean isHidden, int position);

}
