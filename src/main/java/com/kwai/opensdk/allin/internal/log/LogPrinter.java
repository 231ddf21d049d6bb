/*
 * Writes each game log line twice: to logcat under the "AllInGame" tag at the matching level,
 * then, prefixed with its level name, to a file named by the current date in the game log
 * directory. printWithType is synchronized, so two calls through this class never write to the
 * file at the same time; print is its untyped form.
 */
package com.kwai.opensdk.allin.internal.log;

import android.util.Log;

import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.utils.DataUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The game's own log lines: logcat at their level, and the day's file in the game log directory.
 */
public class LogPrinter {

    private static final String TAG = "AllInGame";

    public static void print(ILog.LogLevel level, String msg) {
        printWithType(level, msg, null);
    }

    public static synchronized void printWithType(ILog.LogLevel level, String msg, String type) {
        // With a type, e.g. type "pay" and msg "ok", the line is "[pay] ok"; without one it is msg
        // alone.
        String line = type == null ? msg : "[" + type + "] " + msg;
        switch (level) {
            case VERBOSE:
                Log.v(TAG, line);
                break;
            case DEBUG:
                Log.d(TAG, line);
                break;
            case INFO:
                Log.i(TAG, line);
                break;
            case WARN:
                Log.w(TAG, line);
                break;
            // ERROR, and any level not named above, goes to Log.e.
            default:
                Log.e(TAG, line);
                break;
        }
        // The yyyyMMdd name is formatted again for each line, so lines written after midnight go
        // to the next day's file; Locale.US keeps the digits ASCII whatever the device locale.
        File file = new File(DataUtil.getGameAppLogDir(GlobalData.getContext()),
                new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".log");
        // The file line starts with the enum name, e.g. "WARN [pay] ok"; a failed append is only
        // reported to logcat and never thrown.
        if (!Flog.append(file, level + " " + line)) {
            Log.w(TAG, "game log not written: " + file);
        }
    }
}
