/*
 * Formats a millisecond timestamp into separate date parts with English day and month names. Each
 * part builds its own SimpleDateFormat, which uses the device's default time zone.
 */
package com.talnotec.app.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date parts of a gig's time, for the ticket cells
 */
public class DateUtils {

    /**
     * "Fri"
     */
    public static String dayOfWeek(long timeInMillis) {
        return format("EEE", timeInMillis);
    }

    /**
     * "07"
     */
    public static String dayOfMonth(long timeInMillis) {
        return format("dd", timeInMillis);
    }

    /**
     * "Mar 2024"
     */
    public static String monthYear(long timeInMillis) {
        return format("MMM yyyy", timeInMillis);
    }

    /**
     * "Mar 7"
     */
    public static String monthDay(long timeInMillis) {
        return format("MMM d", timeInMillis);
    }

    /**
     * A new formatter on every call means no formatter is shared between threads. Locale.ENGLISH
     * keeps names such as "Fri" and "Mar" the same whatever language the device uses.
     */
    private static String format(String pattern, long timeInMillis) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(timeInMillis));
    }
}
