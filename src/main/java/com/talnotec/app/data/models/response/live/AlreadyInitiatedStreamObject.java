/*
 * Holds one already-running stream entry with its URLs, start timestamp, id and initiator; the
 * RTMP and HLS getters read through the nested LiveUrls.
 */
package com.talnotec.app.data.models.response.live;

public class AlreadyInitiatedStreamObject {

    private LiveUrls url;
    private long startTs;
    private int id;
    private Initiator initiator;

    public LiveUrls getUrl() {
        return url;
    }

    /**
     * Reads through url, so url must be set before this or getHlsUrl is called.
     */
    public String getRtmpUrl() {
        return url.getRtmp();
    }

    public String getHlsUrl() {
        return url.getHls();
    }

    public long getStartTs() {
        return startTs;
    }

    public int getId() {
        return id;
    }

    public Initiator getInitiator() {
        return initiator;
    }

}
