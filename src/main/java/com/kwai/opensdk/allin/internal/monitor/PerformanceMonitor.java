package com.kwai.opensdk.allin.internal.monitor;

import android.app.Application;

/**
 * Performance sampling; this build collects none.
 */
public class PerformanceMonitor {

    public static void init(Application application) {
    }
}
