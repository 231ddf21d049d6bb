/*
 * Keeps the last channel passed to setChannel in a static field.
 */
package com.example.carson_ho.webview_demo;

/**
 * 记录SDK初始化返回的渠道
 */
public class IPlugin {

    private static String channel;

    public static void setChannel(String channel) {
        IPlugin.channel = channel;
    }
}
