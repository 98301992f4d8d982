/*
 * Turns the gap between two dates into a short English phrase. Under a minute it says "just now",
 * then it counts whole minutes, whole hours, then "yesterday" and whole days. From seven days on
 * it gives the older date itself.
 */
package com.talnotec.app.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * "Time ago" texts for posts, comments and notifications
 */
public class TimeFormatUtil {

    private static final long MINUTE = TimeUnit.MINUTES.toMillis(1);
    private static final long HOUR = TimeUnit.HOURS.toMillis(1);
    private static final long DAY = TimeUnit.DAYS.toMillis(1);
    private static final long WEEK = 7 * DAY;

    public static String getTimeAgo(Date then, Date now) {
        long elapsed = now.getTime() - then.getTime();
        if (elapsed < MINUTE) {
            return "just now";
        } else if (elapsed < HOUR) {
            return plural(elapsed / MINUTE, "minute");
        } else if (elapsed < DAY) {
            return plural(elapsed / HOUR, "hour");
        } else if (elapsed < 2 * DAY) {
            return "yesterday";
        } else if (elapsed < WEEK) {
            // Counts are floored, so 2 days 23 hours gives "2 days ago". A negative gap, where
            // then is after now, falls into "just now".
            return plural(elapsed / DAY, "day");
        }
        return new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH).format(then);
    }

    private static String plural(long count, String unit) {
        // Only a count of exactly 1 drops the "s": 1 gives "1 minute ago" and 5 gives "5 minutes
        // ago".
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }
}
