/*
 * Static logging helpers that forward to android.util.Log at debug, error or info level, under
 * either the fixed tag or a tag the caller passes. Each one passes the message through
 * String.valueOf, so a null message is logged as "null" instead of being handed to Log as null.
 */
package com.dalrozo.propertymanagement.util.logger;

import android.util.Log;

/**
 * The app's logging shortcuts over android.util.Log; the default tag is "PM".
 */
public class MyLog {

    private static final String TAG = "PM";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
