/*
 * Tracks, from Android activity lifecycle callbacks, whether any activity is started and which one
 * last resumed. A counter rises in onActivityStarted and falls in onActivityStopped; the step from
 * 0 to 1 tells each registered ForegroundListener the app came to the foreground, and the step
 * down to 0 tells them it went to the background and clears the current activity. Events arrive
 * only once the single instance is registered as the Application's lifecycle callbacks.
 */
package com.kwai.opensdk.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.kwai.opensdk.certification.CertificationManager2;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private static ActivityLifecycleTracker instance;

    /**
     * Number of activities between onActivityStarted and onActivityStopped; 0 means background.
     */
    private int startedCount = 0;

    /**
     * Set true at the first foreground switch and never set back to false, so every later
     * foreground switch logs start mode 2.
     */
    private boolean isForeground = false;

    /**
     * Set when an activity is recreated from saved state; cleared at the next foreground switch.
     */
    private boolean pendingResume = false;

    /**
     * Copy-on-write, so a listener may add or remove itself while a notification loop walks a
     * snapshot.
     */
    private CopyOnWriteArrayList<ForegroundListener> listeners = new CopyOnWriteArrayList<ForegroundListener>();

    /**
     * Wall-clock time of the last foreground switch, used only to log how long the app stayed in
     * front.
     */
    private long foregroundStartTime;

    private Activity currentActivity;

    private ActivityLifecycleTracker() {
    }

    public static ActivityLifecycleTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityLifecycleTracker.class) {
                if (instance == null) {
                    instance = new ActivityLifecycleTracker();
                }
            }

        }
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void addListener(ForegroundListener foregroundListener) {
        // Duplicates are skipped, so a listener is notified at most once per change.
        if (listeners.contains(foregroundListener)) {
            return;
        }
        listeners.add(foregroundListener);

    }

    public void removeListener(ForegroundListener foregroundListener) {
        if (listeners.contains(foregroundListener)) {
            listeners.remove(foregroundListener);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        CertificationManager2.logVerbose("AppForegroundStatusTracker ",
                "onActivityCreated activity=" + activity.getClass().getSimpleName());
        // if activity is resumed from recreation, it is ok to consider it still the current activity.
        if (savedInstanceState != null) {
            pendingResume = true;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        CertificationManager2.logVerbose("AppForegroundStatusTracker ",
                "onActivityDestroyed activity=" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        CertificationManager2.logVerbose("AppForegroundStatusTracker ",
                "onActivityPaused activity=" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        CertificationManager2.logVerbose("AppForegroundStatusTracker ",
                "onActivityResumed activity=" + activity.getClass().getSimpleName());
        // set the current activity to the activity which is resumed.
        this.currentActivity = activity;
        CertificationManager2.logVerbose("AppForegroundStatusTracker ", " setActivityResumed" + activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        CertificationManager2.logVerbose("AppForegroundStatusTracker ",
                "onActivitySaveInstanceState activity=" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the 0 to 1 step counts as entering the foreground; starting a second activity moves
        // the count to 2 and notifies nobody.
        if (startedCount == 1) { // app is foreground now.
            // Start mode is only logged: 2 when the app was in front before, 3 when the first
            // start follows a recreation from saved state, 1 when neither holds; since
            // isForeground is never cleared, 3 can only appear before the first foreground switch.
            int startMode;
            if (isForeground) { // check if priou state is foreground.
                startMode = 2;
            } else {
                if (pendingResume) { // a activity created and resumed from recreation, ignore the activity start event caused by recreation
                    startMode = 3;
                } else {
                    startMode = 1;
                }
            }
            isForeground = true;
            pendingResume = false;
            foregroundStartTime = System.currentTimeMillis();
            CertificationManager2.logVerbose("AppForegroundStatusTracker ",
                    "app is foreground. start mode=" + startMode);
            // notify foreground status changed to listeners
            for (ForegroundListener listener : listeners) {
                listener.onForegroundChanged(true);
            }
        }
        CertificationManager2.logVerbose("AppForegroundStatusTracker ", "app is foreground.");
        CertificationManager2.logVerbose("AppForegroundStatusTracker ",
                "onActivityStarted activity=" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going negative when a stop arrives without a matching
        // start.
        if (startedCount > 0)
            startedCount--;
        // Also true when a stop comes in at count 0, so listeners can get two background notices
        // in a row.
        if (startedCount == 0) {
            // set current activity to null if all activities are not visible
            currentActivity = null;
            CertificationManager2.logVerbose("AppForegroundStatusTracker ",
                    "app is background. foregroundDurationInMills=" + (System.currentTimeMillis() - foregroundStartTime));
            // notify background status changed to listeners
            for (ForegroundListener listener : listeners) {
                listener.onForegroundChanged(false);
            }
        }
        CertificationManager2.logVerbose("AppForegroundStatusTracker ",
                "onActivityStopped activity=" + activity.getClass().getSimpleName());
    }
}
