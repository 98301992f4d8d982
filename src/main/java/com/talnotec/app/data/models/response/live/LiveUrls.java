/*
 * Holds a stream's RTMP and HLS URL strings, read back through two getters.
 */
package com.talnotec.app.data.models.response.live;

public class LiveUrls {

    private String rtmp;
    private String hls;

    public String getRtmp() {
        return rtmp;
    }

    public String getHls() {
        return hls;
    }

}
