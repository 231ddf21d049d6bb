/*
 * Starts ApkUpgradeManager work: update info is loaded at main-process app start and an update
 * check runs at app init.
 */
package com.kwai.opensdk.allin.internal.tasks;

import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.manager.ApkUpgradeManager;
import com.kwai.opensdk.allin.internal.manager.SessionManager;

public class UpdateTask extends SessionManager.LifecycleCallback {
    private static final String TAG = "UpdateTask";

    @Override
    public void onAppStartMainProcess() {
        Flog.v(TAG, " onAppStartMainProcess ,so load update info");
        // Only main-process app start loads the update info.
        ApkUpgradeManager.getInstance().loadUpdateInfo();
    }

    @Override
    public void onAppInit() {
        // Passes no callback.
        ApkUpgradeManager.getInstance().checkUpdate(null);
    }

}
