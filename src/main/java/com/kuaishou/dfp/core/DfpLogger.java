/*
 * Writes debug messages, and throwables as warnings, to logcat under one fixed tag.
 */
package com.kuaishou.dfp.core;

import android.util.Log;

public class DfpLogger {

    private static final String TAG = "KWEGIDDFP";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logThrowable(Throwable e) {
        Log.w(TAG, e);
    }
}
