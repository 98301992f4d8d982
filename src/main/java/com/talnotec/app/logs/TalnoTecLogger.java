/*
 * Wraps android.util.Log so that every verbose, debug, info, warning and error call, with or
 * without a Throwable, is written only when showLogs() returns true and the message has text. Each
 * level has two overloads that apply the same two checks and then pass the tag, message and
 * throwable on unchanged.
 */
package com.talnotec.app.logs;

import android.text.TextUtils;
import android.util.Log;

import com.talnotec.app.utility.BuildConfig;

@SuppressWarnings("unused")
public class TalnoTecLogger {

    public static void v(String tag, String message) {
        if (showLogs() && !isEmptyMessage(message)) {
            Log.v(tag, message);
        }
    }

    public static void v(String tag, String message, Throwable throwable) {
        if (showLogs() && !isEmptyMessage(message)) {
            Log.v(tag, message, throwable);
        }
    }

    public static void d(String tag, String message) {
        if (showLogs() && !isEmptyMessage(message)) {
            Log.d(tag, message);
        }
    }

    public static void d(String tag, String message, Throwable throwable) {
        if (showLogs() && !isEmptyMessage(message)) {
            Log.d(tag, message, throwable);
        }
    }

    public static void i(String tag, String message) {
        if (showLogs() && !isEmptyMessage(message)) {
            Log.i(tag, message);
        }
    }

    public static void i(String tag, String message, Throwable throwable) {
        if (showLogs() && !isEmptyMessage(message)) {
            Log.i(tag, message, throwable);
        }
    }

    public static void w(String tag, String message) {
        if (showLogs() && !isEmptyMessage(message)) {
            Log.w(tag, message);
        }
    }

    public static void w(String tag, String message, Throwable throwable) {
        if (showLogs() && !isEmptyMessage(message)) {
            Log.w(tag, message, throwable);
        }
    }

    public static void e(String tag, String message) {
        if (showLogs() && !isEmptyMessage(message)) {
            Log.e(tag, message);
        }
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (showLogs() && !isEmptyMessage(message)) {
            Log.e(tag, message, throwable);
        }
    }

    /**
     * Reads the DEBUG flag of the imported BuildConfig. When it is false, every logging method
     * returns without writing, so this flag alone decides whether anything is logged.
     */
    public static boolean showLogs() {
        return BuildConfig.DEBUG;
    }

    /**
     * TextUtils.isEmpty is true for both null and "". A null message is therefore dropped rather
     * than passed to Log, and a throwable that comes with an empty message is dropped too.
     */
    private static boolean isEmptyMessage(String message) {
        return TextUtils.isEmpty(message);
    }

}
