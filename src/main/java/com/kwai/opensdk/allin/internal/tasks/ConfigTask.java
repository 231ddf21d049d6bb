/*
 * Fetches the app's option config at main-process app start and exposes its flags through static
 * getters. The fetch stores the raw body with DataUtil.setGlobalConfig only when its result equals
 * SERVER_SUCCESS; otherwise the earlier stored copy stays. Each getter re-reads and re-parses that
 * stored string on every call. Getters fall back to false or 0 when nothing is stored, the string
 * does not parse or the key is missing.
 */
package com.kwai.opensdk.allin.internal.tasks;

import android.text.TextUtils;

import com.kwai.opensdk.allin.client.Code;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.manager.OkHttpManager;
import com.kwai.opensdk.allin.internal.manager.SessionManager;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.allin.internal.utils.DataUtil;
import com.kwai.opensdk.allin.internal.utils.NetworkUtil;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ConfigTask extends SessionManager.LifecycleCallback {

    private static final String TAG = "ConfigTask";

    @Override
    public void onAppStartMainProcess() {
        Flog.v(TAG, " onAppStartMainProcess, so load config");
        fetchOptionConfig();
    }

    /**
     * Does nothing without an app id property or a network connection. Otherwise it blocks on a
     * synchronous GET.
     */
    private static void fetchOptionConfig() {
        if (TextUtils.isEmpty((String) GlobalData.getProperties().get("kwai_app_id"))) {
            return;
        }
        if (!NetworkUtil.hasNetwork(GlobalData.getContext())) {
            return;
        }
        String url = Constant.getOptionConfigUrl() + "app_id=" + GlobalData.getProperties().get("kwai_app_id");
        Request.Builder defaultRequestBuild = OkHttpManager.getDefaultRequestBuild();
        defaultRequestBuild.get().url(url);
        // The outer catch handles IOException from the call itself. Body reading and JSON errors
        // are caught by the inner try.
        try (Response response = OkHttpManager.getOkHttpClient(null).newCall(defaultRequestBuild.build()).execute()) {
            if (response != null && response.isSuccessful()) {
                try {
                    String info = response.body().string();
                    if (!TextUtils.isEmpty(info)) {
                        JSONObject json = new JSONObject(info);
                        int ret = json.optInt("result");
                        if (ret == Code.SERVER_SUCCESS) {
                            // The whole response body is kept, so the getters read their flags
                            // from its top-level keys.
                            DataUtil.setGlobalConfig(info);
                        }
                    }
                } catch (Exception e) {
                    Flog.e(TAG, e.getMessage());
                }
            }
        } catch (IOException e) {
            Flog.e(TAG, e.getMessage());
        }
    }

    public static boolean isCertForce() {//是否强制认证标志
        JSONObject config = readGlobalConfig();
        return config != null ? config.optBoolean("cert_force") : false;
    }

    public static boolean isCertRequired() {//是否需要认证
        JSONObject config = readGlobalConfig();
        return config != null ? config.optBoolean("cert_required") : false;
    }

    public static boolean isAntiAddiction() {//是否防沉迷
        JSONObject config = readGlobalConfig();
        return config != null ? config.optBoolean("anti_addiction", false) : false;
    }

    public static boolean isAntiAddictionCustomUi() {
        JSONObject config = readGlobalConfig();
        return config != null ? config.optBoolean("anti_addiction_custom_ui", false) : false;
    }

    public static boolean isAbtestEnable() {//ab测配置
        JSONObject config = readGlobalConfig();
        return config != null ? config.optBoolean("abtest_enable", false) : false;
    }

    public static boolean isFeedbackEnable() {//反馈功能配置
        JSONObject config = readGlobalConfig();
        return config != null ? config.optBoolean("feedback_enable", false) : false;
    }

    /**
     * Defaults to 0 when the key is absent or there is no stored config.
     */
    public static int getLiveMode() {//直播模式
        JSONObject config = readGlobalConfig();
        return config != null ? config.optInt("live_mode", 0) : 0;
    }

    public static boolean isHardwareDecoding() {//是否硬解码
        JSONObject config = readGlobalConfig();
        return config != null ? config.optBoolean("hardware_decoding", false) : false;
    }

    public static boolean isIdentifierCollection() {//是否采集设备标识
        JSONObject config = readGlobalConfig();
        return config != null ? config.optBoolean("identifier_collection", false) : false;
    }


    /**
     * Returns null for an empty or unparsable stored config; each call parses a fresh object.
     */
    private static JSONObject readGlobalConfig() {
        String global = DataUtil.getGlobalConfig();
        if (!TextUtils.isEmpty(global))
            try {
                return new JSONObject(global);
            } catch (Exception e) {
                Flog.e(TAG, e.getMessage());
            }
        return null;
    }

}
