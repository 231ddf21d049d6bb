/*
 * Logging facade in which each call goes to logcat and, once initLog has chosen a file, is
 * appended to that file as one timed line. The day in the file name is taken once, when initLog
 * runs. initCrash chains the default uncaught-exception handler so crashes pass through
 * logException. logCustom, logPay, logException and onLogin are shorthands that format a message
 * and route it through i or e.
 */
package com.kwai.opensdk.allin.internal.log;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.allin.internal.utils.DataUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's log: logcat (verbose to info only in debug mode) and, once initLog has run, one file
 * per day in the SDK log directory.
 */
public class Flog {

    /**
     * null until initLog finds a log directory; while null, write skips the file and only logcat
     * gets messages.
     */
    private static File sLogFile;

    public static void v(String tag, String msg) {
        if (Constant.DEBUG) {
            // String.valueOf turns a null message into "null", since logcat rejects a null
            // message.
            Log.v(tag, String.valueOf(msg));
        }
        // The file line is written whether or not debug mode is on.
        write("V", tag, msg);
    }

    public static void d(String tag, String msg) {
        if (Constant.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
        write("D", tag, msg);
    }

    public static void i(String tag, String msg) {
        if (Constant.DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
        write("I", tag, msg);
    }

    public static void w(String tag, String msg) {
        // Warnings and errors always reach logcat, unlike the three levels above.
        Log.w(tag, String.valueOf(msg));
        write("W", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        write("E", tag, msg);
    }

    /**
     * Runs before initLog, so this line can reach only logcat, and only in debug mode.
     */
    public static void init(Application application, Context base) {
        d("Flog", "process of " + base.getPackageName());
    }

    public static void initLog(Application application, String channel) {
        // Locale.US keeps the eight-digit day stamp in ASCII digits whatever the device locale.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        try {
            // If the directory lookup throws, sLogFile keeps its previous value (null on the first
            // call) and logging carries on.
            sLogFile = new File(DataUtil.getSDKLogDir(application), day + ".log");
        } catch (Exception e) {
            Log.w("Flog", "no log file: " + e);
        }
        // The first message written to the newly chosen file.
        i("Flog", "log start, channel:" + channel + " sdk:" + DataUtil.getSDKVersion());
    }

    /**
     * Crashes are written to the log before the previous handler gets them.
     */
    public static void initCrash(Application application) {
        // Captured before replacement; calling initCrash twice chains two Flog handlers, so a
        // crash is logged twice.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // Logged first so the trace is written before the previous handler runs.
                logException(throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    public static void logCustom(String event, String extra) {
        // A null extra logs the event alone: logCustom("open", null) gives "open", while extra "x"
        // gives "open x".
        i("custom", event + (extra == null ? "" : " " + extra));
    }

    public static void logPay(String step, String extra) {
        i("pay", step + (extra == null ? "" : " " + extra));
    }

    public static void logException(Throwable throwable) {
        StringWriter trace = new StringWriter();
        // printStackTrace includes the cause chain, and the whole multi-line trace becomes one E
        // entry.
        throwable.printStackTrace(new PrintWriter(trace));
        e("exception", trace.toString());
    }

    public static void onLogin() {
        // Reads the game id when called, so it records whoever is logged in at that moment.
        i("login", "game id:" + AllInSDKClient.getGameId());
    }

    /**
     * The current log file, or null before initLog.
     */
    public static File getLogFile() {
        return sLogFile;
    }

    private static void write(String level, String tag, String msg) {
        if (sLogFile != null) {
            // The line has the form "D/Flog: message", and append adds the time in front.
            append(sLogFile, level + "/" + tag + ": " + msg);
        }
    }

    /**
     * Adds one timed line to a log file; false when it cannot be written.
     */
    static synchronized boolean append(File file, String line) {
        // A fresh formatter is made on each call because SimpleDateFormat is not thread-safe.
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
        // The file is opened in append mode and closed after every line. Because the method is
        // synchronized on the class, lines from different threads never interleave.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + line + "\n");
            return true;
        } catch (Exception e) {
            // Any write failure drops the line and returns false; write ignores the result, so
            // logging never throws.
            return false;
        }
    }
}
