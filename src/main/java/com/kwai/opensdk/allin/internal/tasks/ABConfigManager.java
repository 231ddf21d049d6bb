/*
 * Keeps A/B test settings. On lifecycle events it fetches a config JSON from the server, stores it
 * through DataUtil, and routes each entry to the first handler whose policy matches. The fetched
 * body is saved under two keys: a global one, which is replayed at app start and read by getValue,
 * and a per-game one, keyed by the current game id and replayed after login. dispatchConfig tags
 * each entry with where it came from (remote fetch, global cache or game cache). queryValue asks
 * the handlers in list order and returns the first non-null answer.
 */
package com.kwai.opensdk.allin.internal.tasks;

import android.text.TextUtils;

import com.kwai.opensdk.allin.client.ABConfigClient;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.Code;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.abtest.handler.ABConfigHandler;
import com.kwai.opensdk.allin.internal.abtest.handler.DefaultPolicyHandler;
import com.kwai.opensdk.allin.internal.abtest.handler.ImmediatePolicyHandler;
import com.kwai.opensdk.allin.internal.abtest.handler.LaunchPolicyHandler;
import com.kwai.opensdk.allin.internal.abtest.handler.LoginPolicyHandler;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.manager.ConfigManager;
import com.kwai.opensdk.allin.internal.manager.OkHttpManager;
import com.kwai.opensdk.allin.internal.manager.SessionManager;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.allin.internal.utils.DataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * AB测配置下发
 */
public class ABConfigManager extends SessionManager.LifecycleCallback {

    private static final String TAG = "ABConfigManager";
    /**
     * Eager singleton; the private constructor means every caller shares this one handler list.
     */
    private static ABConfigManager instance = new ABConfigManager();
    /**
     * Order matters. dispatchConfig gives each entry to the first handler that accepts its policy,
     * and queryValue returns the first non-null value, so an earlier handler wins over a later
     * one.
     */
    List<ABConfigHandler> handlers = new ArrayList<>();

    public static ABConfigManager getInstance() {
        return instance;
    }

    private ABConfigManager() {
        handlers.add(new ImmediatePolicyHandler());
        handlers.add(new LaunchPolicyHandler());
        handlers.add(new LoginPolicyHandler());
        handlers.add(new DefaultPolicyHandler());
    }

    /**
     * Bypasses the handlers and reads the cached global config directly. It returns null for an
     * empty key, a missing cache or unparsable JSON. It also returns null when the entry's stored
     * policy differs from the requested one.
     */
    public Object getValue(String key, int policy) {
        if (TextUtils.isEmpty(key)) return null;
        String global = DataUtil.getSPValue("PF_KET_AB_TEST_GLOABL_CONFIG");
        if (TextUtils.isEmpty(global)) return null;
        try {
            JSONObject jsonObject = new JSONObject(global);
            return findValue(key, policy, jsonObject);
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Runs a synchronous GET, so it blocks the calling thread until the response or an exception
     * arrives. It does nothing when ConfigManager reports A/B testing disabled. A failed request,
     * a non-success result or a parse error leaves both cached copies as they were.
     */
    private void fetchRemoteConfig() {
        if (!ConfigManager.isABTestEnable()) return;
        Map<String, String> params = new HashMap<>();
        params.put("app_id", (String) GlobalData.getProperties().get("kwai_app_id"));
        params.put("game_id", AllInSDKClient.getGameId());
        params.put("game_token", AllInSDKClient.getGameToken());
        Request.Builder requestBuild = OkHttpManager.getDefaultRequestBuild().get().url(OkHttpManager.buildUrl(Constant.getABUrl(), params));
        String responseStr = null;
        // Try-with-resources closes the response on every path. Any exception, including a JSON
        // parse failure, is only logged.
        try (Response response = OkHttpManager.getOkHttpClient(null).newCall(requestBuild.build()).execute()) {
            if (response != null && response.isSuccessful()) {
                responseStr = response.body().string();
            } else if (response != null) {
                Flog.e(TAG, "拉取配置失败:" + response.code() + "  " + response.message());
            }
            if (!TextUtils.isEmpty(responseStr)) {
                JSONObject json = new JSONObject(responseStr);
                int ret = json.optInt("result");
                if (ret == Code.SERVER_SUCCESS) {
                    // Both keys get the same raw body before dispatch, so loadLocalConfig at the
                    // next start and loadGameConfig after login can replay it.
                    DataUtil.saveSPValue(String.format("AB_%s", AllInSDKClient.getGameId()), responseStr);
                    DataUtil.saveSPValue("PF_KET_AB_TEST_GLOABL_CONFIG", responseStr);
                    dispatchConfig(json, LoadSource.REMOTE);
                }
            }
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
            Flog.logException(e);
        }
    }

    /**
     * Replays the global cache at app start with no network call, tagged LOCAL.
     */
    private void loadLocalConfig() {
        String local = DataUtil.getSPValue("PF_KET_AB_TEST_GLOABL_CONFIG");
        if (TextUtils.isEmpty(local)) return;
        try {
            JSONObject json = new JSONObject(local);
            dispatchConfig(json, LoadSource.LOCAL);
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
    }

    /**
     * The key depends on the current game id; for game id "123" it reads "AB_123", the same key
     * fetchRemoteConfig writes.
     */
    private void loadGameConfig() {
        String local = DataUtil.getSPValue(String.format("AB_%s", AllInSDKClient.getGameId()));
        if (TextUtils.isEmpty(local)) return;
        try {
            JSONObject json = new JSONObject(local);
            dispatchConfig(json, LoadSource.GAME);
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
    }

    /**
     * Expects {"result":..., "config":{key:{"value":...,"policy":n}}} and ignores any body whose
     * result is not SERVER_SUCCESS. For example, "btn":{"value":"red","policy":2} goes to the
     * first handler whose accepts(2) is true, as onRemoteConfig, onLocalConfig or
     * onGameConfig("btn","red") depending on type. A missing policy reads as 0.
     */
    private void dispatchConfig(JSONObject config, int type) {
        if (config == null) return;
        int ret = config.optInt("result");
        if (ret != Code.SERVER_SUCCESS) return;
        try {
            JSONObject abConfJson = config.getJSONObject("config");
            if (abConfJson == null) return;
            // The label lets the inner loop move straight to the next key once a handler has taken
            // the entry. Each key therefore reaches at most one handler, and a key no handler
            // accepts is dropped.
            PARENT:
            for (Iterator<String> key = abConfJson.keys(); key.hasNext(); ) {
                String confKey = key.next();
                // getJSONObject throws if an entry is not an object. The catch then ends the whole
                // loop, so later keys are not dispatched.
                JSONObject element = abConfJson.getJSONObject(confKey);
                Object value = element.opt("value");
                int abPolicy = element.optInt("policy");
                for (ABConfigHandler handler : handlers) {
                    if (handler.accepts(abPolicy)) {
                        switch (type) {
                            case LoadSource.LOCAL:
                                handler.onLocalConfig(confKey, value);
                                break;
                            case LoadSource.REMOTE:
                                handler.onRemoteConfig(confKey, value);
                                break;
                            case LoadSource.GAME:
                                handler.onGameConfig(confKey, value);
                                break;
                            default:
                                break;
                        }
                        continue PARENT;
                    }
                }
            }
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
    }

    /**
     * Scans the config keys for an exact match and decides on the first one found.
     */
    private Object findValue(String key, int policy, JSONObject config) {
        if (config == null) return null;
        int ret = config.optInt("result");
        if (ret != Code.SERVER_SUCCESS) return null;
        if (TextUtils.isEmpty(key)) return null;
        try {
            JSONObject abConfJson = config.getJSONObject("config");
            if (abConfJson == null) return null;
            for (Iterator<String> abkey = abConfJson.keys(); abkey.hasNext(); ) {
                String confKey = abkey.next();
                if (!key.equals(confKey)) continue;
                JSONObject element = abConfJson.getJSONObject(confKey);
                Object v = element.opt("value");
                int abPolicy = element.optInt("policy");
                // A policy mismatch returns null at once instead of continuing the scan.
                return abPolicy != policy ? null : v;
            }
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Forwards the ready signal to each handler in list order.
     */
    public void notifyReady() {
        for (ABConfigHandler handler : handlers) {
            handler.onReady();
        }
    }


    /**
     * Returns null while ABConfigClient is disabled. On a hit, getValue is called a second time to
     * produce the returned value.
     */
    public Object queryValue(String key) {
        if (!ABConfigClient.getInstance().isEnable()) return null;
        for (ABConfigHandler handler : handlers) {
            if (handler.getValue(key) == null) continue;
            return handler.getValue(key);
        }
        return null;
    }

    /**
     * Fetches first, then loads the game cache. A successful fetch has already written the game
     * key, so handlers get onRemoteConfig and then onGameConfig for the same body. If the fetch
     * fails, they get only the previously cached game config.
     */
    @Override
    public void onLoginSuccess() {
        Flog.v(TAG, " onLoginSuccess ,so loadConfig from server then load server local");
        fetchRemoteConfig();
        loadGameConfig();
    }

    /**
     * Skipped while there is no game id.
     */
    @Override
    public void onForegroundMainProcess() {
        if (TextUtils.isEmpty(AllInSDKClient.getGameId())) return;
        Flog.v(TAG, " onForgroundMainProcess ,so loadConfig from server");
        fetchRemoteConfig();
    }

    @Override
    public void onNetworkConnectMainProcess() {
        if (TextUtils.isEmpty(AllInSDKClient.getGameId())) return;
        Flog.v(TAG, " onNetworkConnectMaiProcess ,so loadConfig from server");
        fetchRemoteConfig();
    }

    /**
     * Reads only the local cache here; network fetches happen on login, foreground and reconnect.
     */
    @Override
    public void onAppStartMainProcess() {
        Flog.v(TAG, " onAppStartMainProcess ,so loadConfig from local");
        loadLocalConfig();
    }

    /**
     * Tags used only by dispatchConfig's switch to choose the handler callback; they just need to
     * be distinct.
     */
    private interface LoadSource {
        int LOCAL = 1;
        int REMOTE = 0;
        int GAME = 2;
    }
}
