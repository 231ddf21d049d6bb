/*
 * Plugin that wires the ADApi singleton into the host SDK: it forwards app creation, initialises
 * ADApi with the last known activity, and installs a scene listener that turns A/B config values
 * into a channel and ad type per slot. It also routes ADApi's Log reports and log lines to
 * SDKReport and Flog. onInitWithActivity needs a tracked activity, so it has to run after one
 * exists.
 */
package com.kwai.allin.sdk.ad;

import android.app.Application;
import android.text.TextUtils;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.SceneListener;
import com.kwai.allin.ad.base.Log;
import com.kwai.opensdk.allin.client.ABConfigClient;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.log.SDKReport;
import com.kwai.opensdk.allin.internal.manager.ActivityLifeCycleManager;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IPlugin;
import com.kwai.opensdk.allin.internal.utils.Constant;

import java.util.Map;

public class AdImpl implements IPlugin {
    @Override
    public void onAppCreate(Application context) {
        // Passes the context from GlobalData, not the Application argument it receives.
        ADApi.getApi().onAppCreate(GlobalData.getContext());
    }

    @Override
    public void onInitWithActivity() {
        ADApi.getApi().setDebug(Constant.DEBUG);
        // ADApi is initialised with whatever activity ActivityLifeCycleManager last recorded, so
        // init relies on that manager having seen an activity already.
        ADApi.getApi().init(ActivityLifeCycleManager.getInstance().getLastActivity());

        // The listener maps a slot ID to an Info with a channel and an ad type, or returns null
        // when the config gives no usable value.
        ADApi.getApi().setSceneListener(new SceneListener() {
            @Override
            public Info getInfo(String slotId) {
                Object value = ABConfigClient.getInstance().getValue(slotId);
                // A null config value becomes the text "null", which is not empty; split gives one
                // part, so the lookup falls through and returns null.
                String text = String.valueOf(value);
                //tencent_12
                if (!TextUtils.isEmpty(text)) {
                    try {
                        // Only values with exactly one underscore are used. "tencent_12" gives
                        // channel "tencent" and adType 12; "a_b_c" splits into three parts and
                        // returns null; "tencent_x" makes Integer.valueOf throw, which is caught,
                        // and also returns null.
                        String[] parts = text.split("_");
                        if (parts.length == 2) {
                            Info info = new Info();
                            info.channel = parts[0];
                            info.adType = Integer.valueOf(parts[1]);
                            return info;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null; //未命中
            }
        });
        // Runs after init and the scene listener are set, so only ADApi log and report calls made
        // from here on reach the host reporters.
        addReportAndLog();
    }

    private void addReportAndLog() {
        // Every ADApi report event is passed unchanged to SDKReport with the same name and
        // parameter map.
        Log.setReport(new Log.Report() {
            @Override
            public void report(String eventName, Map<String, String> params) {
                SDKReport.report(eventName, params);
            }
        });
        // Each log level maps one-to-one onto the Flog method of the same name.
        Log.setLogger(new Log.Logger() {
            @Override
            public void v(String tag, String message) {
                Flog.v(tag, message);
            }

            @Override
            public void i(String tag, String message) {
                Flog.i(tag, message);
            }

            @Override
            public void d(String tag, String message) {
                Flog.d(tag, message);
            }

            @Override
            public void w(String tag, String message) {
                Flog.w(tag, message);
            }

            @Override
            public void e(String tag, String message) {
                Flog.e(tag, message);
            }
        });
    }

    @Override
    public boolean isRuning() {
        // Always reports false, whatever state ADApi is in.
        return false;
    }
}
