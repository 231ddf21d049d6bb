/*
 * A singleton of lifecycle callbacks that counts started-but-not-stopped activities. It tells
 * SessionManager the app came to the foreground each time the count goes from zero to one. Only
 * start and stop matter; the other callbacks do nothing.
 */
package com.kwai.opensdk.allin.internal.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities; the app comes to the foreground when the first one starts.
 */
public class AppForegroundStatusManager implements Application.ActivityLifecycleCallbacks {

    private static final AppForegroundStatusManager instance = new AppForegroundStatusManager();

    /**
     * Touched only from lifecycle callbacks, which Android delivers on the main thread.
     */
    private int startedCount;

    public static AppForegroundStatusManager getInstance() {
        return instance;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old value: going from 0 to 1 fires the event, while
        // opening a second activity over the first (1 to 2) does not.
        if (startedCount++ == 0) {
            SessionManager.onForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Never goes below zero; e.g. a stop with no matching start, as for an activity started
        // before registration, is ignored.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
