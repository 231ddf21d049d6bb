/*
 * Fires launch telemetry. App init reports an init event, and main-process app start reports a
 * launch event and asynchronously requests an id through KWEGIDDFP, storing it with
 * DataUtil.setGlobalId on success. Login notifies Flog and passes the game id to a crash-report
 * class found by name.
 */
package com.kwai.opensdk.allin.internal.tasks;

import com.kuaishou.dfp.KWEGIDDFP;
import com.kuaishou.dfp.ResponseDfpCallback;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.log.SDKReport;
import com.kwai.opensdk.allin.internal.manager.SessionManager;
import com.kwai.opensdk.allin.internal.utils.DataUtil;
import com.kwai.opensdk.allin.internal.utils.ReflectUtil;

public class LaunchTask extends SessionManager.LifecycleCallback {

    @Override
    public void onLoginSuccess() {
        Flog.onLogin();
        //bugly 预上报游戏ID
        try {
            // Looked up by reflection, so when that class is absent the exception is swallowed and
            // login continues.
            Class crashReport = Class.forName("com.tencent.bugly.crashreport.CrashReport");
            ReflectUtil.callMethod(crashReport, null, "putUserData", new Object[]{GlobalData.getContext(),
                    "allinSdkGameId", AllInSDKClient.getGameId()});
        } catch (Exception e) {
        }
    }

    @Override
    public void onAppStartMainProcess() {
        super.onAppStartMainProcess();
        SDKReport.report("allin_sdk_launch",null);
        // The callback runs later; a failure is only logged and leaves any stored id unchanged.
        KWEGIDDFP.instance().getEGidByCallback(GlobalData.getContext(),
                GlobalData.getPropertyByKey("kwai_app_id", ""), new ResponseDfpCallback() {
                    @Override
                    public void onSuccess(final String egid) {
                        Flog.d("global_id", egid);
                        DataUtil.setGlobalId(egid);
                    }

                    @Override
                    public void onFailed(final int code, final String msg) {
                        Flog.d("Global", "code:" + code + " msg:" + msg);
                    }
                });
    }

    @Override
    public void onAppInit() {
        super.onAppInit();
        Flog.logCustom("APP_START", null);
        SDKReport.report("allin_sdk_init",null);
    }
}
