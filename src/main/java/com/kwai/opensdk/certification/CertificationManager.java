/*
 * Acts as a static hub for real-name certification and anti-addiction. init stores a context, a
 * preference prefix and an identifier, and it must run first: startAntiAddiction registers a
 * connectivity receiver on that context, and isRealNameRegistered reads preferences through it.
 * Certification outcomes go to a shared callback list, and handlers sit in a map keyed by name.
 * Most anti-addiction calls are forwarded to the AntiAddictionManager singleton.
 */
package com.kwai.opensdk.certification;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.kwai.opensdk.certification.antiaddiction.AntiAddictionManager;
import com.kwai.opensdk.certification.antiaddiction.GamingStatusListener;
import com.kwai.opensdk.certification.antiaddiction.NetworkBroadcastReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CertificationManager {

    public static String storePrefix = "";
    public static String appIdentifier = "";
    private static Map<String, CertificationManager2> statusHandlers = new HashMap<>();
    /**
     * CopyOnWriteArrayList lets callers iterate the list while others add or remove entries. The
     * synchronized addCallback makes its contains-then-add check atomic, so the same callback is
     * never stored twice.
     */
    private static CopyOnWriteArrayList<CertificationCallback> callbacks = new CopyOnWriteArrayList<>();
    private static GamingStatusListener gamingStatusListener;
    private static Context context;

    /**
     * An empty or null key returns null without touching the map, the same result as an unknown
     * key.
     */
    public static CertificationManager2 getHandler(String key) {
        if (!TextUtils.isEmpty(key))
            return statusHandlers.get(key);
        return null;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes what the manager
     * notifies.
     */
    public static List<CertificationCallback> getCallbacks() {
        return callbacks;
    }

    /**
     * 初始化
     */
    public static void init(Context context, String prefix, String identifier) {
        // The context is kept in a static field and later used to register the receiver and to
        // open preferences.
        CertificationManager.context = context;
        storePrefix = prefix;
        appIdentifier = identifier;
    }

    public static Context getContext() {
        return context;
    }

    public static synchronized void addCallback(CertificationCallback callback) {
        if (callbacks.contains(callback)) {
            return;
        }
        callbacks.add(callback);
    }

    /**
     * 设置游戏状态监听器（防沉迷部分）
     */
    public static void setGamingStatusListener(GamingStatusListener listener) {
        CertificationManager.gamingStatusListener = listener;
    }

    /**
     * 注册实名状态处理者
     */
    public static void registerHandler(String key, CertificationManager2 handler) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        statusHandlers.put(key, handler);
    }

    /**
     * start anti-addiction for the app id, user id and token
     */
    public static void startAntiAddiction(String appId, String userId, String token) {
        AntiAddictionManager.getInstance().start(appId, userId, token);

        // The flag limits the receiver to one registration per process, even when anti-addiction
        // is started again for another user.
        if (!receiverRegistered) {
            NetworkBroadcastReceiver receiver = new NetworkBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(receiver, intentFilter);
            receiverRegistered = true;
        }
    }

    /**
     * 打开关闭防沉迷功能
     */
    public static void setAntiAddictionEnabled(boolean enable) {
        AntiAddictionManager.getInstance().setEnabled(enable);
    }

    /**
     * 设置防沉迷分时长
     */
    public static void applyTimeLimit(boolean test, int userLimit) {
        AntiAddictionManager.getInstance().init(test, userLimit);
    }

    public static boolean startCertification(Activity activity) {
        return AntiAddictionManager.getInstance().checkLimit(activity);
    }

    /**
     * 获取防沉迷信息
     */
    public static AddictionInfo getAddictionInfo() {
        return AntiAddictionManager.getInstance().getAddictionInfo();
    }

    private static boolean receiverRegistered = false;

    public static synchronized void removeCallback(CertificationCallback callback) {
        if (callback == null)
            return;
        callbacks.remove(callback);
    }

    /**
     * The anti-addiction session is destroyed on every call, whether the key was empty, present or
     * absent.
     */
    public static void unregisterHandler(String key) {
        if (!TextUtils.isEmpty(key))
            statusHandlers.remove(key);

        AntiAddictionManager.getInstance().destroy();
    }

    public static GamingStatusListener getGamingStatusListener() {
        return gamingStatusListener;
    }

    /**
     * 检查当前用户是否已实名认证
     */
    public static boolean isRealNameRegistered() {
        // The flag is stored per user. For example, prefix "game" and user id "42" read key
        // realNameRegister42 from the file game_open_sdk_store. Before init, the context is null
        // and the answer is false.
        String userId = AntiAddictionManager.getInstance().getUserId();
        if (context != null) {
            SharedPreferences openSdk = context.getSharedPreferences(storePrefix + "_open_sdk_store", Context.MODE_PRIVATE);
            return openSdk.getBoolean("realNameRegister" + userId, false);
        }
        return false;
    }

    public static void pauseGaming() {
        AntiAddictionManager.getInstance().onResume();
    }

    public static void resumeGaming() {
        AntiAddictionManager.getInstance().onForceLimit();
    }
}
