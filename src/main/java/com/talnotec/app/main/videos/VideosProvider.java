/*
 * Data-layer contract. Each request runs on the provider, which reports its results back to the
 * presenter it was given.
 */
package com.talnotec.app.main.videos;

import com.talnotec.app.network.OnRxPresenterListener;

public interface VideosProvider extends OnRxPresenterListener {

    void getVideos(String lastId, String pageDirection);

    void getVideo(String mediaId);

    void deleteVideo(String mediaId, int position);

    void modVideo(String mediaId, String isPublic, String rate, int position);
}
