/*
 * No-op base covering all seven callbacks of ActivityLifeCycleListener. A subclass compiles with
 * only the events it handles, and every event it leaves alone returns without effect. The activity
 * passed in is neither stored nor touched here, so a subclass that overrides a callback decides
 * alone whether to keep it.
 */
package com.kwai.opensdk.allin.internal.fusion;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Ignores every event; listeners override the ones they need.
 */
public class ActivityLifeCycleListenerImpl implements ActivityLifeCycleListener {
    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    /**
     * requestCode and resultCode arrive unchanged; an override tells its own results apart by
     * requestCode.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
