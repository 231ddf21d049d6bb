/*
 * A static logging front: the five level methods pass tag and message to a Logger that setLogger
 * can replace, and the default one prefixes the tag and writes to android.util.Log. report hands
 * events to a Report set through setReport, or else formats them and writes them as a debug log
 * line.
 */
package com.kwai.allin.ad.base;

import java.util.Map;

public class Log {

    /**
     * A tag such as "sigmob" is written as "ad_sigmob" by the default logger.
     */
    private final static String DEFAULT_TAG = "ad_";

    private static Logger logger = new Logger() {
        @Override
        public void v(String tag, String msg) {
            android.util.Log.v(DEFAULT_TAG + tag,msg);
        }

        @Override
        public void i(String tag, String msg) {
            android.util.Log.i(DEFAULT_TAG + tag,msg);
        }

        @Override
        public void d(String tag, String msg) {
            android.util.Log.d(DEFAULT_TAG + tag,msg);
        }

        @Override
        public void w(String tag, String msg) {
            android.util.Log.w(DEFAULT_TAG + tag,msg);
        }

        @Override
        public void e(String tag, String msg) {
            android.util.Log.e(DEFAULT_TAG + tag,msg);
        }
    };

    public static void v(String tag, String msg) {
        // Passing null to setLogger turns all logging off, since every level method checks for it.
        if (logger != null) {
            logger.v(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (logger != null) {
            logger.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (logger != null) {
            logger.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (logger != null) {
            logger.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (logger != null) {
            logger.e(tag, msg);
        }
    }

    public static void setLogger(Logger logger) {
        Log.logger = logger;
    }

    public interface Logger {
        void v(String tag, String msg);

        void i(String tag, String msg);

        void d(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);
    }


    /**
     * Null until setReport is called, and report then falls back to the debug log.
     */
    private static Report report;

    public static void setReport(Report report) {
        Log.report = report;
    }

    public static void report(String action, Map<String, String> data) {
        if (report != null) {
            report.report(action, data);
        } else {
            // Data {slot=a} with action "show" gives "Action:show slot:a" under the "report" tag;
            // when data is null nothing is logged.
            StringBuilder builder = new StringBuilder();
            builder.append("Action:").append(action);
            if (data != null) {
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    builder.append(" ").append(entry.getKey()).append(":").append(entry.getValue());
                }
                // The line goes through d, so it reaches whatever Logger is set, or nowhere if
                // that is null.
                d("report", builder.toString());
            }
        }
    }

    public interface Report {
        void report(String action, Map<String, String> data);
    }
}
