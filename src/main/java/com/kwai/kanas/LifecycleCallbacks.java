/*
 * Tracks activity and process lifecycle to keep a page record per activity, route page switches to
 * the current activity, hold a session ID, and emit launch, app usage and wifi-state events
 * through Kanas.get(). The activity callbacks keep mPageRecords, mCurrentActivityPage and
 * mTopActivity up to date. switchPageTo queues pages in mPendingPages while the current activity
 * is not reliable, and doSwitchToPendingPages drains the queue. The process-level ON_START and
 * ON_STOP handlers measure time in the background, refresh the session, and start or stop RxJava
 * timers that save app usage snapshots to SharedPreferences and collect wifi state. A debug
 * PageInfoView is added and refreshed on the main thread.
 */
package com.kwai.kanas;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.protobuf.log.stat.nano.ClientStat;
import com.kwai.kanas.base.R;
import com.kwai.kanas.debug.PageInfoView;
import com.kwai.kanas.internal.ContextUtils;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.interfaces.Page;
import com.kwai.kanas.interfaces.PageTag;
import com.kwai.kanas.page.PageRecord;
import com.kwai.kanas.page.PageSnapshot;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedHashMap;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

  // Page records of live activities, keyed by activity hash.
  private SparseArray<PageRecord> mPageRecords = new SparseArray<>();
  // Page records of destroyed activities, keyed by activity hash.
  private LinkedHashMap<Integer, PageRecord> mDestroyedPageRecords =
      new LinkedHashMap<>(20);

  // Whether a new sessionID is created when the app returns from a long enough background stay.
  private boolean mSessionIdAutoUpdate = true;

  /**
   * Handed to every new PageRecord, so all records report through the same callback.
   */
  private PageCallback mCallback;
  // The last created or resumed activity.
  private Activity mTopActivity;

  // record the current activity.
  private PageRecord mCurrentActivityPage;
  /**
   * Handle of the periodic app usage snapshot timer; it is disposed before each reschedule and on
   * background, so at most one such timer runs from here.
   */
  private Disposable mAppUsageSnapshotDisposable = null;
  /**
   * Handle of the periodic wifi-state timer; it is replaced in schedulerWifiStateCollector and
   * disposed in stopWifiStateCollector.
   */
  private Disposable mWifiStateReportDisposable = null;

  // Pages switched to while the current activity is not reliable.
  private Queue<Page> mPendingPages;

  // sessionID. SessionID refresh on application onStart method.
  private String mSessionId;

  /**
   * elapsedRealtime of the last ON_STOP; -1 means the app has not yet gone to background, so the
   * first onForeground treats the background time as 0.
   */
  private long mLeaveApplicationTime = -1;
  // Time the application last entered foreground.
  private long mEnterApplicationTime = -1;
  /**
   * Created lazily on the main looper by getUIHandler and used only to post debug-view work.
   */
  private Handler mUIHandler;

  // Time of the last app usage snapshot.
  private long mLastAppUsageSnapshotTime = -1L;
  /**
   * True between onForeground and onBackground; read through isForeground.
   */
  private boolean mIsForeground = false;
  /**
   * False after onActivityPaused until the next create, start or resume; while false, switchPageTo
   * queues pages instead of applying them.
   */
  private boolean mCurrentActivityReliable = false;
  /**
   * Holds the app usage snapshot under the keys "app_usage_snapshot_duration" and
   * "app_usage_snapshot".
   */
  private SharedPreferences mPreferences;

  /**
   * Delay in milliseconds before the first wifi-state collection after entering the foreground.
   */
  private final static int DELAY_WIFI_STAT_COLLECT = 5000;

  /**
   * The session ID is created here, so getSessionId is non-null even before the first ON_START.
   * Kanas.get() must already have a config with a context at construction time.
   */
  public LifecycleCallbacks(PageCallback callback) {
    mPendingPages = new LinkedBlockingQueue<>();
    mCallback = callback;
    mSessionId = UUID.randomUUID().toString();
    mPreferences = Kanas.get().getConfig().context().getSharedPreferences("KanasSharedPreference",
        Context.MODE_PRIVATE);
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    mTopActivity = activity;

    // A launch event is sent only when no live activity record exists (the first activity, or one
    // after all others were destroyed), automatic launch events are enabled, and this is the main
    // process.
    if (mPageRecords.size() == 0
        && Kanas.get().getConfig().autoLaunchEvent() && ContextUtils.isInMainProcess(activity)) {
      ClientStat.LaunchEvent launchEvent = new ClientStat.LaunchEvent();
      // Cold or warm is decided only by whether Kanas recorded a positive cold start time.
      if (Kanas.get().getColdStartTime() > 0) {
        launchEvent.cold = true;
        Kanas.get().addAppLaunchEvent(launchEvent);
      } else {
        launchEvent.cold = false;
        Kanas.get().addAppLaunchEvent(launchEvent);
      }
    }
    // Pages queued while the previous activity was unreliable are applied to that previous
    // activity's record before the new one becomes current.
    if (mCurrentActivityPage != null) {
      // Move pending pages to current activity.
      doSwitchToPendingPages();
    } else {
      // No current activity page yet: pending pages are dropped.
      mCurrentActivityReliable = true;
      mPendingPages.clear();
    }

    // Records are keyed by the activity's hashCode, so a second create for the same instance
    // reuses its existing record.
    int activityHash = activity.hashCode();
    PageRecord pageRecord = mPageRecords.get(activityHash);

    if (pageRecord == null) {
      // Store page record.
      PageSnapshot prePage = null;
      // The new record links to the previous page only if the current activity's record is still
      // live; once that activity is destroyed, prePage stays null.
      if (mCurrentActivityPage != null) {
        PageRecord currentPageRecord = mPageRecords.get(mCurrentActivityPage.activityHash);
        if (currentPageRecord != null) {
          prePage = mCurrentActivityPage.getCurrentPage();
        }
      }

      pageRecord = new PageRecord(activity, prePage, mCallback);
      mPageRecords.append(activityHash, pageRecord);
    }

    // The current page now points to this activity's record, whether it was just created or
    // already existed.
    mCurrentActivityPage = mPageRecords.get(activityHash);
    showPageInfoView(activity);
  }

  @Override
  public void onActivityStarted(Activity activity) {
    // Starting an activity re-targets the current record and applies any pages queued since the
    // last pause.
    mCurrentActivityPage = mPageRecords.get(activity.hashCode());
    // Move pending pages to current activity.
    doSwitchToPendingPages();
  }

  @Override
  public void onActivityResumed(Activity activity) {
    // Resume also updates mTopActivity, which the debug view refresh reads when it runs.
    mTopActivity = activity;

    mCurrentActivityPage = mPageRecords.get(activity.hashCode());
    // Queued pages are applied before the record's onResume, so they are already in place when the
    // record resumes.
    doSwitchToPendingPages();
    mPageRecords.get(activity.hashCode()).onResume();
  }

  @Override
  public void onActivityPaused(Activity activity) {
    // After a pause, page switches are queued until the next start, resume or create, because the
    // activity shown next is not yet known.
    mPageRecords.get(activity.hashCode()).onPause();
    mCurrentActivityReliable = false;
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    // Cleared on any destroy, so refreshPageInfoView does nothing until a later create or resume
    // sets it again.
    mTopActivity = null;

    int activityHash = activity.hashCode();
    // The record is moved, not dropped, so getPageByTag can still resolve tags that point to
    // finished activities.
    mDestroyedPageRecords.put(activityHash, mPageRecords.get(activityHash));
    mPageRecords.remove(activityHash);
  }

  /**
   * Get current page information.
   *
   * @return Current page information.
   */
  @Nullable
  public PageSnapshot getCurrentPage() {
    return mCurrentActivityPage != null ? mCurrentActivityPage.getCurrentPage() : null;
  }

  /**
   * Get page information based on page tag.
   *
   * @param pageTag page tag information
   * @return page information, or the current page if none is found for the tag.
   */
  public PageSnapshot getPageByTag(PageTag pageTag) {
    // Lookup order is live records, then destroyed records, then the current page; the result can
    // still be null when there is no current activity page.
    PageRecord pageRecord = mPageRecords.get(pageTag.activityHash());
    // page not found, check mDestroyedPageRecords.
    if (pageRecord == null) {
      pageRecord = mDestroyedPageRecords.get(pageTag.activityHash());
    }
    PageSnapshot pageSnapshot = null;
    if (pageRecord != null) {
      pageSnapshot = pageRecord.getPageByTag(pageTag);
    }
    return pageSnapshot != null ? pageSnapshot : getCurrentPage();
  }

  public String getSessionId() {
    return mSessionId;
  }

  public void disableAutoPageView() {
    mCurrentActivityPage.disableAutoPageView();
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  private void onForeground() {
    // elapsedRealtime keeps running during sleep, so background time includes time the device
    // spent asleep.
    mEnterApplicationTime = SystemClock.elapsedRealtime();
    mLastAppUsageSnapshotTime = mEnterApplicationTime;
    mIsForeground = true;
    long backgroundTime = 0;
    // For example, leaving at 10000 ms and returning at 70000 ms gives 60000 ms, which is then
    // tested against both the session interval and the hot-launch interval.
    if (mLeaveApplicationTime >= 0) {
      backgroundTime = mEnterApplicationTime - mLeaveApplicationTime;
    }

    boolean isNewSessionCreated = false;
    // Refresh sessionID after a long enough background stay.
    if (mSessionIdAutoUpdate && backgroundTime > Kanas.get()
        .getConfig().newSessionBkgIntervalMs()) {
      mSessionId = UUID.randomUUID().toString();
      // The clock is read again so mEnterApplicationTime marks the new session's start;
      // mLastAppUsageSnapshotTime keeps the earlier reading taken above.
      mEnterApplicationTime = SystemClock.elapsedRealtime();
      isNewSessionCreated = true;
    }
    // A warm launch event is sent only after a background stay longer than hotLaunchBkgIntervalMs;
    // before the first ON_STOP, backgroundTime is 0.
    if (Kanas.get().getConfig().autoLaunchEvent()
        && backgroundTime > Kanas.get().getConfig().hotLaunchBkgIntervalMs()
        && ContextUtils.isInMainProcess(Kanas.get().getConfig().context())) {
      ClientStat.LaunchEvent launchEvent = new ClientStat.LaunchEvent();
      launchEvent.cold = false;
      Kanas.get().addAppLaunchEvent(launchEvent);
    }
    // Kanas is told whether this foreground began a new session.
    Kanas.get().onAppForeground(isNewSessionCreated);
    // Both timers are restarted on every foreground; each call first disposes its own earlier
    // subscription.
    schedulerAppUsageSnapshot();
    schedulerWifiStateCollector();
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  private void onBackground() {
    // Recorded first, because the usage duration below and the next onForeground both use this
    // timestamp.
    mLeaveApplicationTime = SystemClock.elapsedRealtime();

    // Report app usage and clear the saved snapshot.
    if (Kanas.get().getConfig().autoAddAppUsageEvent()
        && ContextUtils.isInMainProcess(Kanas.get().getConfig().context())) {
      // The snapshot timer is stopped first, so no further tick rewrites the keys that are removed
      // below.
      if (mAppUsageSnapshotDisposable != null && !mAppUsageSnapshotDisposable.isDisposed()) {
        mAppUsageSnapshotDisposable.dispose();
      }
      // Total usage is the duration saved by earlier ticks plus the time since the last tick or
      // foreground. For example, 60000 saved, last tick at 100000 and leave at 115000 gives 75000
      // ms.
      long durationMs = mPreferences.getLong("app_usage_snapshot_duration", 0);
      durationMs += mLeaveApplicationTime - mLastAppUsageSnapshotTime;

      Kanas.get().addAppUsageEvent(durationMs, mCurrentActivityPage
          .getCurrentPage());

      // Both keys are removed after reporting, so the next foreground session counts from zero.
      mPreferences.edit()
          .remove("app_usage_snapshot_duration")
          .remove("app_usage_snapshot")
          .apply();
    }
    mIsForeground = false;
    Kanas.get().onAppBackground();
    // The wifi timer is stopped on every background, whether or not usage reporting is enabled.
    stopWifiStateCollector();
  }


  void schedulerAppUsageSnapshot() {
    // Snapshots are taken only when usage events are enabled and this is the main process, the
    // same conditions onBackground checks before reporting.
    if ((!Kanas.get().getConfig().autoAddAppUsageEvent())
        || (!ContextUtils.isInMainProcess(Kanas.get().getConfig().context()))) {
      return;
    }
    // An interval of 0 or less turns snapshots off; a negative last snapshot time means
    // onForeground has not run yet.
    if (Kanas.get().getConfig().appUsageSaveInterval() <= 0
        || mLastAppUsageSnapshotTime < 0) {
      return;
    }

    if (mAppUsageSnapshotDisposable != null && !mAppUsageSnapshotDisposable.isDisposed()) {
      mAppUsageSnapshotDisposable.dispose();
    }

    // Fires every appUsageSaveInterval ms, after an initial wait of the same length. Each tick
    // adds the time since the last tick to the saved duration, moves mLastAppUsageSnapshotTime
    // forward, and saves the serialized usage event as Base64 without line breaks. With a 30000 ms
    // interval, three ticks save about 90000 ms.
    mAppUsageSnapshotDisposable = Observable.interval(Kanas.get()
        .getConfig().appUsageSaveInterval(), TimeUnit.MILLISECONDS)
        .doOnNext(aLong -> {
          long now = SystemClock.elapsedRealtime();
          long durationMs = mPreferences.getLong("app_usage_snapshot_duration", 0);
          durationMs += now - mLastAppUsageSnapshotTime;
          mLastAppUsageSnapshotTime = now;
          byte[] buffer = MessageNano.toByteArray(
              Kanas.get().buildAppUsageEvent(durationMs, mCurrentActivityPage
                      .getCurrentPage()));
          String base64Snapshot = Base64.encodeToString(buffer, Base64.NO_WRAP);
          mPreferences.edit()
              .putLong("app_usage_snapshot_duration", durationMs)
              .putString("app_usage_snapshot", base64Snapshot)
              .apply();
        })
        .subscribeOn(Schedulers.io())
        .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
  }

  void stopWifiStateCollector() {
    // Does nothing when no wifi timer exists or it is already disposed, so it can be called on
    // every background.
    if (mWifiStateReportDisposable != null && !mWifiStateReportDisposable.isDisposed()) {
      mWifiStateReportDisposable.dispose();
    }
  }

  void schedulerWifiStateCollector() {
    KanasConfig config = Kanas.get().getConfig();
    if (!config.autoWifiStatEvent() || !ContextUtils.isInMainProcess(config.context())) {
      return;
    }
    // Any earlier wifi timer is disposed first, so repeated foregrounds never leave two running.
    stopWifiStateCollector();
    // The first collection runs 5000 ms after the call, then one every wifiStatIntervalMs.
    mWifiStateReportDisposable = Observable.interval(DELAY_WIFI_STAT_COLLECT,
        config.wifiStatIntervalMs(), TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.io())
        .subscribe(aLong -> Kanas.get().collectWifiState(),
            Functions.emptyConsumer());
  }

  public boolean isForeground() {
    return mIsForeground;
  }

  /**
   * Switch to target page.
   *
   * @param page Target page.
   */
  public void switchPageTo(Page page) {
    // While unreliable, the page is only queued; it is applied later in doSwitchToPendingPages, in
    // arrival order.
    if (!mCurrentActivityReliable) {
      mPendingPages.add(page);
    } else {
      mCurrentActivityPage.switchPageTo(page);
      refreshPageInfoView();
    }
  }

  private void doSwitchToPendingPages() {
    // Marked reliable before draining, so later switchPageTo calls apply directly. The queue is
    // drained first in, first out into the current record, then the debug view is refreshed once.
    mCurrentActivityReliable = true;
    while (mPendingPages.size() > 0) {
      mCurrentActivityPage.switchPageTo(mPendingPages.remove());
    }
    refreshPageInfoView();
  }

  public void setSessionIdAutoUpdate(boolean sessionIdAutoUpdate) {
    this.mSessionIdAutoUpdate = sessionIdAutoUpdate;
  }

  private Handler getUIHandler() {
    // Created on first use with the main looper, so posted work always runs on the UI thread.
    if (mUIHandler == null) {
      mUIHandler = new Handler(Looper.getMainLooper());
    }
    return mUIHandler;
  }

  private void showPageInfoView(final Activity activity) {
    // Only an explicit Boolean.FALSE turns the debug view off; a null or true setting lets it be
    // shown.
    if (Boolean.FALSE.equals(Kanas.get().getConfig().showPageInfoView())) {
      return;
    }
    // Posted to run later, so the activity is checked again for finishing at run time. The view
    // gets a fixed id so refreshPageInfoView can find it in the decor view.
    getUIHandler().post(() -> {
      if (activity == null || activity.isFinishing()) {
        return;
      }

      View view = activity.getWindow().getDecorView();
      if (view == null) {
        return;
      }

      PageInfoView pageInfoView = new PageInfoView(activity);
      ((ViewGroup) view).addView(pageInfoView);
      pageInfoView.setId(R.id.kanas_debug_layout_page_info);
      pageInfoView.bringToFront();
    });
  }

  private void refreshPageInfoView() {
    if (Boolean.FALSE.equals(Kanas.get().getConfig().showPageInfoView())) {
      return;
    }
    // The refresh reads mTopActivity when the posted task runs, not when it was posted, and does
    // nothing if no PageInfoView was added to that activity.
    getUIHandler().post(() -> {
      if (mTopActivity == null || mTopActivity.isFinishing()) {
        return;
      }

      final View view = mTopActivity.getWindow().getDecorView();
      if (view == null) {
        return;
      }

      PageInfoView pageInfoView =
          view.findViewById(R.id.kanas_debug_layout_page_info);
      if (pageInfoView != null) {
        pageInfoView.refresh();
      }
    });
  }
}
