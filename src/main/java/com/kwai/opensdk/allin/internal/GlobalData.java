/*
 * Process-wide static store shared by the SDK. It holds the Application and the main-thread
 * handler set in the app hooks, plus the init listener and app name set by init. It also keeps a
 * weak reference to the activity current at init, the listener lists for activity and application
 * callbacks, and the developer properties. Properties load lazily from
 * allin_developer_config.properties on first read, or come from setProperties, which blocks that
 * later load once it has created the map. Nothing here is synchronized, and the lists are handed
 * out live.
 */
package com.kwai.opensdk.allin.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import com.kwai.opensdk.allin.client.listener.AllInInitListener;
import com.kwai.opensdk.allin.internal.fusion.ActivityLifeCycleListener;
import com.kwai.opensdk.allin.internal.fusion.IApplicationListener;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.manager.ActivityLifeCycleManager;
import com.kwai.opensdk.allin.internal.utils.AllInSdkUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class GlobalData {

    private static String sAppName;
    private static Application sContext;

    /**
     * Weak, so the init-time activity is not kept alive. getMainActivity returns null once it is
     * collected or if initMain never ran.
     */
    private static WeakReference<Activity> weakMainActivity;
    private static AllInInitListener sAllInSdkListener;

    private static Handler sMainThreadHandler;
    /**
     * Plain ArrayLists that the getters return directly, so callers iterate the live list. add
     * skips equal entries, so each listener is held once.
     */
    private static List<ActivityLifeCycleListener> sActivityLifeCycleListener = new ArrayList<>(5);
    private static List<IApplicationListener> sApplicationListeners = new ArrayList<>(5);
    private static Properties sProperties;
    private static String sPublishAppMarket;
    public static String getAppName() {
        return sAppName;
    }

    public GlobalData(){
    }


    public static void initMain(String name){
        GlobalData.sAppName = name;
        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        // The last activity may be null, in which case the stored reference also gives null.
        weakMainActivity = new WeakReference<>(activity);
    }

    public static Application getContext() {
        return sContext;
    }

    public static void setContext(Application context) {
        GlobalData.sContext = context;
    }

    public static AllInInitListener getAllInSdkListener() {
        return sAllInSdkListener;
    }

    public static void setAllInSdkListener(AllInInitListener allInSdkListener) {
        GlobalData.sAllInSdkListener = allInSdkListener;
    }


    public static Handler getMainThreadHandler() {
        return sMainThreadHandler;
    }

    public static void setMainThreadHandler(Handler handlerMainThread) {
        GlobalData.sMainThreadHandler = handlerMainThread;
    }

    public static List<ActivityLifeCycleListener> getActivityLifeCycleListener() {
        return sActivityLifeCycleListener;
    }

    public static void addActivityLifeCycleListener(ActivityLifeCycleListener l) {
        if (!sActivityLifeCycleListener.contains(l)) {
            sActivityLifeCycleListener.add(l);
        }
    }

    public static void removeActivityLifeCycleListener(ActivityLifeCycleListener l) {
        if (sActivityLifeCycleListener.contains(l)) {
            sActivityLifeCycleListener.remove(l);
        }
    }

    public static void addApplication(IApplicationListener application) {
        if (!sApplicationListeners.contains(application)) {
            sApplicationListeners.add(application);
        }
    }

    public static void removeApplication(IApplicationListener application) {
        if (sApplicationListeners.contains(application)) {
            sApplicationListeners.remove(application);
        }
    }

    public static List<IApplicationListener> getApplications() {
        return sApplicationListeners;
    }

    /**
     * Only application listeners are cleared; activity lifecycle listeners remain.
     */
    public static void clean() {
        sApplicationListeners.clear();
    }

    public static Properties getProperties() {
        // The first call loads the file and removes entries whose string value is empty, so
        // getProperty falls back to the caller's default for them. A null load is not cached: an
        // empty Properties is returned and the next call tries the file again.
        if (sProperties == null) {
            sProperties = AllInSdkUtil.getProperties(getContext(), "allin_developer_config.properties");
            if (sProperties != null) {
                Iterator<Map.Entry<Object, Object>> iterator = sProperties.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Object, Object> entry = iterator.next();
                    if (entry.getValue() instanceof String) {
                        String value = (String) entry.getValue();
                        if (TextUtils.isEmpty(value)) {
                            iterator.remove();
                            Flog.d("properties", entry.getKey() + "=" + entry.getValue());
                        }
                    }
                }
            }
        }
        return sProperties == null ? new Properties() : sProperties;
    }

    public static String getPropertyByKey(String key, String defaultValue) {
        String result = getProperties().getProperty(key, defaultValue);
        // Non-empty results are trimmed, so " abc " becomes "abc" and "  " becomes "". Empty or
        // null results pass through unchanged.
        return !TextUtils.isEmpty(result) ? result.trim() : result;
    }

    public static String getScreen() {
        // Unlike getPropertyByKey, this value is not trimmed. landscape is the default when the
        // key is absent or was removed by the empty-value filter.
        return getProperties().getProperty("allin_app_orientation", "landscape");

    }

    public static Activity getMainActivity() {
        return weakMainActivity == null ? null : weakMainActivity.get();
    }

    public static void setProperties(Map<String, String> params) {
        // Creating the map here means getProperties never reads the file afterwards. params
        // override existing entries with the same key.
        if (sProperties == null) {
            sProperties = new Properties();
        }
        sProperties.putAll(params);
    }

    public static String getMetaDataByKey(String key) {
        return AllInSdkUtil.getMetaDataByKey(key);
    }

    public static String getPublishAppMarket() {
        // Order: the value set through the setter, then the publish_app_market property, then ks.
        // The property is read only if properties were already loaded or set, since this method
        // does not trigger loading.
        if (!TextUtils.isEmpty(sPublishAppMarket)) {
            return sPublishAppMarket;
        }
        if (sProperties != null) {
            return sProperties.getProperty("publish_app_market", "ks");
        }
        return "ks";
    }

    public static void setPublishAppMarket(String publishAppMarket) {
        sPublishAppMarket = publishAppMarket;
    }

}
