package com.kwai.opensdk.common.util;

/**
 * Log sink set by the host through KwaiAPIFactory.init.
 */
public interface ILog {

    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
