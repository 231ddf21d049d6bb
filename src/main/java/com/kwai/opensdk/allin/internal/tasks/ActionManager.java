/*
 * Polls the server for per-app actions on login, foreground and network reconnect, and hands them
 * to handlers registered by action name. When the response has a success result, handlers named in
 * its "actions" object get onUpdate with their entry, and the remaining registered handlers get
 * onAbsent. Every other outcome falls through to onError for each registered handler: a failed
 * HTTP call, a non-success result, or an exception while parsing or dispatching. Requests block
 * the calling thread.
 */
package com.kwai.opensdk.allin.internal.tasks;

import android.text.TextUtils;

import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.Code;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.manager.OkHttpManager;
import com.kwai.opensdk.allin.internal.manager.SessionManager;
import com.kwai.opensdk.allin.internal.manager.action.UploadLogAction;
import com.kwai.opensdk.allin.internal.utils.Constant;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 拉取实时状态
 */
public class ActionManager extends SessionManager.LifecycleCallback {
    private static final String TAG = "ActionManager";

    /**
     * Keys must match the names in the server's "actions" object; the capacity of 1 fits the
     * single registration.
     */
    private Map<String, ActionHandler> actionHandlers = new HashMap<>(1);

    public ActionManager() {
        actionHandlers.put("upload_log", new UploadLogAction());
    }


    /**
     * Returns without calling any handler when there is no game id.
     */
    private void fetchActions() {
        if (TextUtils.isEmpty(AllInSDKClient.getGameId())) return;
        Request.Builder requestBuild = OkHttpManager.getDefaultRequestBuild().get().url(buildStatusUrl());
        try (Response response = OkHttpManager.getOkHttpClient(null).newCall(requestBuild.build()).execute()) {
            if (response != null && response.isSuccessful()) {
                String result = response.body().string();
                Flog.v(TAG, result);
                try {
                    JSONObject json = new JSONObject(result);
                    int ret = json.optInt("result");
                    if (ret == Code.SERVER_SUCCESS) {
                        JSONObject actions = json.getJSONObject("actions");
                        if (actions != null) {
                            // Working copy of the registered names. Names seen in the response are
                            // removed, so whatever remains was not sent and gets onAbsent, while
                            // the handler map itself stays unchanged.
                            Set<String> allKeys = new HashSet<>(actionHandlers.keySet());
                            Iterator<String> key = actions.keys();
                            for (; key.hasNext(); ) {
                                String name = key.next();
                                if (!TextUtils.isEmpty(name) && actionHandlers.get(name) != null) {
                                    actionHandlers.get(name).onUpdate(actions.opt(name));
                                }
                                allKeys.remove(name);
                            }
                            for (String name : allKeys) {
                                if (actionHandlers.get(name) != null) {
                                    actionHandlers.get(name).onAbsent();
                                }
                            }
                        }
                        // The only early exit; any path that does not reach it ends in the onError
                        // loop below.
                        return;
                    }
                } catch (Exception e) {
                    Flog.e(TAG, e.getMessage());
                }
            }
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
        // Error notification goes to every registered handler, whichever step failed.
        for (String key : actionHandlers.keySet()) {
            if (actionHandlers.get(key) != null) {
                actionHandlers.get(key).onError();
            }
        }
    }


    /**
     * Appends app_id directly to the base status URL without adding a separator.
     */
    private static String buildStatusUrl() {
        return Constant.getUserStatusUrl() +
                "app_id=" + GlobalData.getProperties().get("kwai_app_id");
    }


    /**
     * Has no game-id check of its own; fetchActions performs it.
     */
    @Override
    public void onLoginSuccess() {
        Flog.v(TAG, " onLoginSuccess , so reload action");
        fetchActions();
    }

    @Override
    public void onForegroundMainProcess() {
        if (TextUtils.isEmpty(AllInSDKClient.getGameId())) return;
        Flog.v(TAG, " onForgroundMainProcess  ,so reload action");
        fetchActions();
    }

    @Override
    public void onNetworkConnectMainProcess() {
        if (TextUtils.isEmpty(AllInSDKClient.getGameId())) return;
        Flog.v(TAG, " onNetworkConnectMaiProcess, so reload action");
        fetchActions();
    }

    /**
     * Callbacks for one named action: onUpdate receives that action's raw value from the response,
     * onAbsent means a successful response omitted it, and onError means the poll failed.
     */
    public interface ActionHandler {
        void onUpdate(Object strategy);

        void onAbsent();

        void onError();
    }
}
