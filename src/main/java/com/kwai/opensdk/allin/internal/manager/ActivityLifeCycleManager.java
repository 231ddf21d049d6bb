/*
 * A process-wide singleton, registered as activity lifecycle callbacks. It tracks the most
 * recently created or resumed activity through a weak reference, and forwards resume and pause to
 * the listeners that GlobalData holds at that moment. The weak reference lets a finished activity
 * be collected even while it is still the last one.
 */
package com.kwai.opensdk.allin.internal.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.fusion.ActivityLifeCycleListener;

import java.lang.ref.WeakReference;

/**
 * Knows the game's last created or resumed activity, and passes resume and pause on to the
 * registered ActivityLifeCycleListeners.
 */
public class ActivityLifeCycleManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityLifeCycleManager instance = new ActivityLifeCycleManager();

    /**
     * Starts as an empty reference, so getLastActivity returns null before any activity is
     * created, and lastActivity itself is never null.
     */
    private WeakReference<Activity> lastActivity = new WeakReference<>(null);

    public static ActivityLifeCycleManager getInstance() {
        return instance;
    }

    public Activity getLastActivity() {
        return lastActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set at creation as well as at resume, so a caller running during onCreate already sees
        // the new activity.
        lastActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Updated before the listeners run, so a listener calling getLastActivity gets this
        // activity.
        lastActivity = new WeakReference<>(activity);
        for (ActivityLifeCycleListener listener : GlobalData.getActivityLifeCycleListener()) {
            listener.onResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityLifeCycleListener listener : GlobalData.getActivityLifeCycleListener()) {
            listener.onPause(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only if the destroyed activity is still the last one; destroying an older
        // activity leaves a newer one in place.
        if (lastActivity.get() == activity) {
            lastActivity = new WeakReference<>(null);
        }
    }
}
