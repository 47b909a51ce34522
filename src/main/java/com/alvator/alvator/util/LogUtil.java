package com.alvator.alvator.util;

import android.util.Log;

import com.alvator.alvator.BuildConfig;

/**
 * App log. Writes through android.util.Log only when BuildConfig.LOG_DEBUG is true. A null
 * message is logged as "null" instead of making Log throw.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
