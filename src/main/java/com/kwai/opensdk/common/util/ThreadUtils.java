/*
 * Thread helpers. runOnMainThread runs a task inline when already on the main thread and otherwise
 * posts it to a main-looper Handler. runInBackground submits the task to a cached thread pool that
 * is created lazily and held by a private singleton.
 */
package com.kwai.opensdk.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {
    private ExecutorService executorService;

    /**
     * Synchronized so that concurrent first calls create only one pool; if creation fails, the
     * field stays null.
     */
    private synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            try {
                executorService = Executors.newCachedThreadPool();
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
        return executorService;
    }

    public static void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            if (mainHandler.getLooper() == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(r);
        }
    }

    public static void runInBackground(Runnable r) {

        ExecutorService service = instance.getExecutorService();
        if (service != null) {
            service.execute(r);
        } else {
            // Fallback when no pool exists: a new, unpooled thread for each task.
            new Thread(r).start();
        }
    }

    private static ThreadUtils instance = new ThreadUtils();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
}
