package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ByteDance ad SDK's entry point. Nothing goes to a network: ads are made on the
 * device and their events are played on the main thread, as the SDK delivers them.
 */
public class TTAdSdk {
    private static TTAdManager manager = new TTAdManager(null);

    public static TTAdManager init(Context context, TTAdConfig config) {
        manager = new TTAdManager(config.getAppId());
        return manager;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }

    static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
