/*
 * One process-wide tracker that, once start has run, follows activity lifecycles through
 * LifecycleCallbacks and turns page shows, launches, foreground and background changes, app usage
 * and wifi readings into named SDK reports, each with a parameter map. start must come first:
 * getSessionId, getCurrentPage and every event carrying a session id read mLifecycleCallbacks,
 * which is null before it. Foreground changes from ActivityLifecycleTracker reach the
 * LifecycleCallbacks methods annotated for ON_START or ON_STOP through reflection. DefaultConfig
 * fixes the intervals and switches the tracker runs with.
 */
package com.kwai.kanas;

import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.kuaishou.protobuf.log.stat.nano.ClientStat;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.page.PageSnapshot;
import com.kwai.opensdk.allin.internal.log.SDKReport;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.common.ActivityLifecycleTracker;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Page and session tracking: launch, page, app-usage and wifi events go out as SDK reports.
 */
public class Kanas {

  private static final Kanas sInstance = new Kanas();

  private KanasConfig mConfig;
  private LifecycleCallbacks mLifecycleCallbacks;
  private long mColdStartTime;

  public static Kanas get() {
    return sInstance;
  }

  /**
   * Starts tracking the application's activities and its coming to the foreground and going to the
   * background; later calls do nothing.
   */
  public synchronized void start(Application application) {
    // mConfig doubles as the started flag; synchronized keeps two concurrent calls from
    // registering the callbacks twice.
    if (mConfig != null) {
      return;
    }
    mConfig = new DefaultConfig(application);
    // elapsedRealtime counts from boot, deep sleep included, so changes to the wall clock do not
    // affect it.
    mColdStartTime = SystemClock.elapsedRealtime();
    // Each page show is reported with the page's name.
    mLifecycleCallbacks = new LifecycleCallbacks(page -> report("allin_sdk_page_show", "page", page.name));
    application.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
    // true maps to ON_START and false to ON_STOP.
    ActivityLifecycleTracker.getInstance().addListener(foreground ->
        dispatch(foreground ? Lifecycle.Event.ON_START : Lifecycle.Event.ON_STOP));
  }

  /**
   * Calls, on mLifecycleCallbacks, each declared method of LifecycleCallbacks whose
   * OnLifecycleEvent value equals event; handlers are found by annotation, not by name, and must
   * take no arguments, since invoke passes none.
   */
  private void dispatch(Lifecycle.Event event) {
    for (Method method : LifecycleCallbacks.class.getDeclaredMethods()) {
      OnLifecycleEvent annotation = method.getAnnotation(OnLifecycleEvent.class);
      if (annotation != null && annotation.value() == event) {
        try {
          // Lets private handlers be invoked.
          method.setAccessible(true);
          method.invoke(mLifecycleCallbacks);
        } catch (Exception e) {
          // A failing handler is rethrown unchecked, so the error propagates out of dispatch to
          // the tracker that delivered the change.
          throw new IllegalStateException(e);
        }
      }
    }
  }

  public KanasConfig getConfig() {
    return mConfig;
  }

  public long getColdStartTime() {
    return mColdStartTime;
  }

  public String getSessionId() {
    return mLifecycleCallbacks.getSessionId();
  }

  public PageSnapshot getCurrentPage() {
    return mLifecycleCallbacks.getCurrentPage();
  }

  /**
   * getColdStartTime returns 0 after any launch event is added; launchEvent.cold is reported as
   * "true" or "false".
   */
  public void addAppLaunchEvent(ClientStat.LaunchEvent launchEvent) {
    // Only the first launch of the process is cold.
    mColdStartTime = 0;
    report("allin_sdk_app_launch", "cold", String.valueOf(launchEvent.cold));
  }

  public void onAppForeground(boolean newSession) {
    // Only a new session is reported; returning to the current session sends nothing.
    if (newSession) {
      report("allin_sdk_session_start", "session_id", getSessionId());
    }
  }

  public void onAppBackground() {
    report("allin_sdk_app_background", "session_id", getSessionId());
  }

  /**
   * A null page becomes an empty name, the message's default.
   */
  public ClientStat.AppUsageEvent buildAppUsageEvent(long durationMs, PageSnapshot page) {
    ClientStat.AppUsageEvent event = new ClientStat.AppUsageEvent();
    event.durationMs = durationMs;
    event.page = page == null ? "" : page.name;
    return event;
  }

  public void addAppUsageEvent(long durationMs, PageSnapshot page) {
    Map<String, String> params = new HashMap<>();
    params.put("duration", String.valueOf(durationMs));
    // The page name goes through buildAppUsageEvent, so a null page is reported as an empty
    // string.
    params.put("page", buildAppUsageEvent(durationMs, page).page);
    params.put("session_id", getSessionId());
    SDKReport.report("allin_sdk_app_usage", params);
  }

  /**
   * Needs start, since the context comes from mConfig; reports nothing when there is no wifi
   * service or no connection info.
   */
  public void collectWifiState() {
    WifiManager wifiManager = (WifiManager) mConfig.context().getApplicationContext()
        .getSystemService(Context.WIFI_SERVICE);
    WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
    if (info == null) {
      return;
    }
    Map<String, String> params = new HashMap<>();
    // getRssi is in dBm and getLinkSpeed in Mbps.
    params.put("rssi", String.valueOf(info.getRssi()));
    params.put("link_speed", String.valueOf(info.getLinkSpeed()));
    SDKReport.report("allin_sdk_wifi", params);
  }

  /**
   * Wraps a single key and value into the parameter map SDKReport takes.
   */
  private void report(String event, String key, String value) {
    Map<String, String> params = new HashMap<>();
    params.put(key, value);
    SDKReport.report(event, params);
  }

  /**
   * Fixed settings; only showPageInfoView varies, following Constant.DEBUG.
   */
  private static class DefaultConfig implements KanasConfig {

    private final Context mContext;

    DefaultConfig(Context context) {
      mContext = context;
    }

    @Override
    public Context context() {
      return mContext;
    }

    @Override
    public boolean autoLaunchEvent() {
      return true;
    }

    @Override
    public long newSessionBkgIntervalMs() {
      // 30 minutes: 30 × 60 × 1000 = 1,800,000 ms.
      return 30 * 60 * 1000L;
    }

    @Override
    public long hotLaunchBkgIntervalMs() {
      // 30 seconds: 30,000 ms.
      return 30 * 1000L;
    }

    @Override
    public boolean autoAddAppUsageEvent() {
      return true;
    }

    @Override
    public long appUsageSaveInterval() {
      // 10 seconds: 10,000 ms.
      return 10 * 1000L;
    }

    @Override
    public boolean autoWifiStatEvent() {
      return true;
    }

    @Override
    public long wifiStatIntervalMs() {
      // 10 minutes: 10 × 60 × 1000 = 600,000 ms.
      return 10 * 60 * 1000L;
    }

    @Override
    public Boolean showPageInfoView() {
      return Constant.DEBUG;
    }
  }
}
