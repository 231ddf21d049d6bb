/*
 * Gates the feedback page on two conditions held in static state: the server-side switch from
 * ConfigManager and an earlier successful register with a numeric game user id. register parses
 * and stores the id, showUserFeedback checks both conditions before asking AllInSdkClient to open
 * the page, and listeners are kept in a shared copy-on-write list that others read.
 */
package com.kwai.opensdk.allin.client;

import android.app.Activity;

import com.kwai.opensdk.allin.client.listener.AllInFeedBackListener;
import com.kwai.opensdk.allin.internal.AllInSdkClient;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.manager.ConfigManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 反馈接口类，主要功能：
 * 注册gameUserId
 * 打开反馈页面
 * 增加监听
 */
public class AllInFeedBackClient {

    /**
     * Copy-on-write, so readers can iterate while listeners are added from another thread.
     */
    private static CopyOnWriteArrayList<AllInFeedBackListener> sAllInFeedBackListener = new CopyOnWriteArrayList<>();

    private static final String TAG = "AllInFeedBackClient";

    private static long sGameUserId;
    private static boolean sHasRegisterSuccess = false;


    /**
     * 是否开启反馈功能
     *
     * @return 是否允许开启反馈功能
     */
    public static boolean isFeedBackEnable() {
        Flog.v(TAG, " isFeedBackEnable server config:" + ConfigManager.isFeedBackEnable() + " gameUserId" + sGameUserId);
        return ConfigManager.isFeedBackEnable() && sHasRegisterSuccess;
    }

    public static boolean showUserFeedback(Activity activity) {
        // Returns false without opening anything when either condition fails.
        if (!isFeedBackEnable()) {
            return false;
        }
        return AllInSdkClient.getInstance().openFeedback(activity);
    }

    public static final String EXTRA_GAME_USER_ID = "GAME_USER_ID";

    public static void register(Map<String, String> params) {
        // Null or empty maps are ignored. For {GAME_USER_ID: "123"} the id becomes 123 and
        // registration counts as done; a value such as "abc" throws NumberFormatException, which
        // is only logged.
        if (params != null && params.size() > 0) {
            try {
                // A missing key gives null, which throws, and the earlier id and flag are kept.
                sGameUserId = Long.parseLong(params.get(EXTRA_GAME_USER_ID));
                sHasRegisterSuccess = true;
            } catch (Exception e) {
                Flog.v(TAG, " register error ," + params.get(EXTRA_GAME_USER_ID));
            }
        }
    }

    public static void setAllInFeedBackListener(AllInFeedBackListener listener) {
        // contains compares with equals, so the same listener object is added only once.
        if (!sAllInFeedBackListener.contains(listener)) {
            sAllInFeedBackListener.add(listener);
        }
    }

    public static List<AllInFeedBackListener> getAllInFeedBackListener() {
        return sAllInFeedBackListener;
    }

    public static long getGameUserId() {
        return sGameUserId;
    }
}
