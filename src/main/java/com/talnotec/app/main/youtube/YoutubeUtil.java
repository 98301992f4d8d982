/*
 * Recognises YouTube video links and extracts the 11-character id, both with one pattern. A null
 * or empty url gives false and null.
 */
package com.talnotec.app.main.youtube;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class YoutubeUtil {
    private YoutubeUtil() {

    }

    /**
     * Matches watch links (with v= anywhere in the query), embed, v, shorts and live paths, the
     * nocookie host and the short host. find() allows text around the match, so
     * "youtu.be/abcdefghijk?t=5" yields abcdefghijk.
     */
    private static final Pattern YOUTUBE_VIDEO_PATTERN = Pattern.compile("(?:youtube(?:-nocookie)?\\.com/" +
            "(?:watch\\?(?:\\S*&)?v=|embed/|v/|shorts/|live/)|youtu\\.be/)([A-Za-z0-9_-]{11})");

    public static boolean isYoutubeVideoLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            return YOUTUBE_VIDEO_PATTERN.matcher(url).find();
        }
    }

    public static String getYoutubeVideoId(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            Matcher matcher = YOUTUBE_VIDEO_PATTERN.matcher(url);
            if (matcher.find()) {
                return matcher.group(1);
            }
            return null;
        }
    }
}
