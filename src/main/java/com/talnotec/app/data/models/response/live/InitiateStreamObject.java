/*
 * Holds a new stream's URLs, start timestamp and id; getHlsUrl and getRtmpUrl read through the
 * nested LiveUrls, so url must be set first.
 */
package com.talnotec.app.data.models.response.live;

public class InitiateStreamObject {

    private LiveUrls url;
    private long startTs;
    private int id;

    public LiveUrls getUrl() {
        return url;
    }

    public String getHlsUrl() {
        return url.getHls();
    }

    public String getRtmpUrl() {
        return url.getRtmp();
    }

    public long getStartTs() {
        return startTs;
    }

    public int getId() {
        return id;
    }

}
