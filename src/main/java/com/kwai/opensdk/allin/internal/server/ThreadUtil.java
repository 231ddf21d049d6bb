/*
 * Posts work to the Android main thread through the common ThreadUtils, so UI code can be called
 * from any thread.
 */
package com.kwai.opensdk.allin.internal.server;

import com.kwai.opensdk.common.util.ThreadUtils;

public class ThreadUtil {

    public static void executeUI(Runnable runnable) {
        ThreadUtils.runOnMainThread(runnable);
    }
}
