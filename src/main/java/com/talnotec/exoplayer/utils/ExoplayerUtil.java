/*
 * Player helpers: a user agent built from the app's label, and a clock-style text for a duration.
 */
package com.talnotec.exoplayer.utils;

import android.content.Context;

import com.google.android.exoplayer2.util.Util;

import java.util.Locale;

public class ExoplayerUtil {

    public static String getUserAgent(Context context) {
        // The label comes from the application info, so it follows the app's localized name.
        String applicationName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        return Util.getUserAgent(context, applicationName);
    }

    /**
     * Formats a time in milliseconds as [h:]mm:ss.
     */
    public static String milliSecondsToTimer(int milliseconds) {
        int hours = milliseconds / (1000 * 60 * 60);
        int minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (milliseconds % (1000 * 60)) / 1000;

        // Hours show only when nonzero. 3725000 ms is 1 h, 2 min and 5 s, giving "1:02:05", while
        // 125000 ms gives "2:05".
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
