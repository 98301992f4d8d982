package com.talnotec.app.utility;

import com.talnotec.app.data.models.response.homefeed.Video;

import java.util.List;

public class VideoUtils {

    public static boolean isVideoFree(List<Video> videos) {

        //Return false when the videos list is null or empty, the first video
        //is null or its rate is "1"
        if (videos == null) {
            return false;
        }
        if (videos.isEmpty()) {
            return false;
        }
        if (videos.get(0) == null) {
            return false;
        }
        // Only the first video counts. Its rate must be non-null, and any rate other than "1"
        // counts as free.
        return !videos.get(0).getRate().equalsIgnoreCase("1");
    }
}
