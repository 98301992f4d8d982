/*
 * Static helpers that find Vimeo links in text using one compiled pattern. isVimeo reports whether
 * any part of the string matches, and getVimeoUrl returns the first matching part.
 */
package com.talnotec.app.main.vimeo;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VimeoUtil {
    private VimeoUtil() {

    }

    private static final Pattern VIMEO_PATTERN = Pattern.compile("(http:|https:|)//" +
            "(player.)?(vimeo\\.com)/(video/)?([A-Za-z0-9._%-]*)(&\\S+)?");

    public static boolean isVimeo(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            return VIMEO_PATTERN.matcher(url).find();
        }
    }

    /**
     * Returns null both for empty input and when nothing matches.
     */
    public static String getVimeoUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            Matcher matcher = VIMEO_PATTERN.matcher(url);
            if (matcher.find()) {
                return matcher.group();
            }
            return null;
        }
    }
}
