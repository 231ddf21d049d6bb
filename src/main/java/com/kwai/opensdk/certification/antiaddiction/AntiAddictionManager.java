/*
 * Tracks one user's play against anti-addiction limits through a single shared instance. start
 * records the user, listens for foreground changes and moves the state object into timing.
 * Foreground, network and destroy events each pass a new state to the current state's
 * onTransition, and setState installs it. GamingTimer calls updateStatus on every tick. With
 * enabled set, the check is posted to the main thread for the adult or minor limiter. Otherwise
 * the level is computed here from today's total and the current session, persisted per user in
 * shared preferences and reported to the gaming status listener.
 */
package com.kwai.opensdk.certification.antiaddiction;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kwai.opensdk.certification.AddictionInfo;
import com.kwai.opensdk.certification.CertificationManager;
import com.kwai.opensdk.certification.CertificationManager2;
import com.kwai.opensdk.certification.antiaddiction.limit.AntiAddictionMonitor;
import com.kwai.opensdk.certification.antiaddiction.limit.AntiAddictionTimer;
import com.kwai.opensdk.certification.antiaddiction.session.GameSessionManager;
import com.kwai.opensdk.certification.antiaddiction.state.PausedState;
import com.kwai.opensdk.certification.antiaddiction.state.EndedState;
import com.kwai.opensdk.certification.antiaddiction.state.NetworkCheckState;
import com.kwai.opensdk.certification.antiaddiction.state.InitialState;
import com.kwai.opensdk.certification.antiaddiction.state.ResumingState;
import com.kwai.opensdk.certification.antiaddiction.state.OfflineState;
import com.kwai.opensdk.certification.antiaddiction.state.TimingState;
import com.kwai.opensdk.certification.antiaddiction.state.AntiAddictionState;
import com.kwai.opensdk.common.ActivityLifecycleTracker;
import com.kwai.opensdk.common.ForegroundListener;
import com.kwai.opensdk.common.LocalServerTimeManager;
import com.kwai.opensdk.common.util.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 防沉迷管理器
 */
public final class AntiAddictionManager {

    private static AntiAddictionManager instance = new AntiAddictionManager();

    public static AntiAddictionManager getInstance() {
        return instance;
    }

    private AntiAddictionManager() {
    }

    /**
     * Handler on the main looper; updateStatus is called from the timer's background thread, so
     * limiter checks and destroy's cleanup are posted here.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    String userId;

    /**
     * 为 true 时状态检查交由限制器在主线程执行
     */
    private boolean enabled = true;

    /**
     * 是否继续计算防沉迷状态，按用户持久化
     */

    private boolean isGameShow = true;

    /**
     * 防沉迷信息
     */
    AddictionInfo addictionInfo = new AddictionInfo();
    /**
     * Changes the unit that every duration in Constant is scaled by. A session with time already
     * counted is paused first, so its record is saved, and resumed afterwards with a full new tick
     * period. With unit 1, one counted hour lasts 60,000 ms, so a minor's 6-hour daily limit
     * arrives after six real minutes.
     */
    public static void init(boolean isCustomUnit, int unit) {
        if (GamingTimer.getInstance().getSingleTime() > 0) {
            GamingTimer.getInstance().pauseTiming();
        }
        if (isCustomUnit) {
            Constant.UNIT = unit;
        } else {
            Constant.UNIT = 60;
        }
        AntiAddictionMonitor.getInstance().resetLimits();
        AntiAddictionTimer.getInstance().resetLimits();
        if (GamingTimer.getInstance().getSingleTime() > 0) {
            GamingTimer.getInstance().resumeTiming();
        }
    }

    AntiAddictionState state = new InitialState(this);

    /**
     * The new state is stored before onEnter runs, so anything onEnter triggers sees it as
     * current.
     */
    public void setState(AntiAddictionState state) {
        this.state = state;
        CertificationManager2.logVerbose("AntiAddiction", " 当前的状态：" + state.getClass().getName());
        this.state.onEnter();
    }

    boolean isOnline = true;

    private ForegroundListener foregroundListener = new ForegroundListener() {
        @Override
        public final void onForegroundChanged(boolean isForeground) {
            // isOnline mirrors foreground visibility, not the network, and is set even when
            // anti-addiction does not apply.
            isOnline = isForeground;
            if (!CertificationManager2.needAntiAddiction()) {
                return;
            }
            if (isForeground) {
                state.onTransition(new NetworkCheckState(AntiAddictionManager.this));
            } else {
                state.onTransition(new PausedState(AntiAddictionManager.this));
            }
        }
    };

    /**
     * userId keys every preference updateStatus reads, so this must run first. The certification
     * query runs off the main thread only when the user has no handler yet. Timing starts only if
     * anti-addiction applies, with a fresh AddictionInfo so an earlier level does not carry over.
     */
    public void start(final String appId, final String userId, final String token){
        this.userId = userId;
        ActivityLifecycleTracker.getInstance().addListener(foregroundListener);
        if (CertificationManager.getHandler(userId) == null) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    CertificationManager2.queryUserCertification(CertificationManager.getContext(), appId, userId, token);
                }
            });
        }
        if (CertificationManager2.needAntiAddiction()) {
            addictionInfo = new AddictionInfo();
            state.onTransition(new TimingState(this));
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Adults are checked by the monitor and everyone else by the timer, using the adult flag
     * stored for this user.
     */
    public boolean checkLimit(Activity activity) {
        if (!CertificationManager2.needAntiAddiction()) {
            return true;
        }
        if (GameSessionManager.isAdults(CertificationManager.getContext(), userId, CertificationManager.storePrefix)) {
            return AntiAddictionMonitor.getInstance().canPlay(activity);
        }

        return AntiAddictionTimer.getInstance().canPlay(activity);
    }

    public void destroy() {
        // The listener goes first so no foreground callback reaches the state once EndedState
        // is entered.
        ActivityLifecycleTracker.getInstance().removeListener(foregroundListener);
        state.onTransition(new EndedState(this));
        // Posted so the cleanup runs on the main thread after any check already queued there; the
        // emptied level makes the next inline update reload the stored status.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AntiAddictionMonitor.getInstance().clearNotified();
                AntiAddictionTimer.getInstance().clearNotified();
                addictionInfo.level = null;
            }
        });
    }

    void updateStatus() {
        // A missing certification handler counts as a minor on both paths.
        if (enabled) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 如果是成年人
                    CertificationManager2 handler = CertificationManager.getHandler(userId);
                    boolean isAdult = handler != null && handler.isAdult();
                    if (isAdult) {
                        AntiAddictionMonitor.getInstance().checkPlayTime();
                    } else {
                        AntiAddictionTimer.getInstance().checkPlayTime();
                    }
                }
            });
        } else {
            addictionInfo.totalTime = GamingTimer.getInstance().getTotalTime();
            addictionInfo.singleTime = GamingTimer.getInstance().getSingleTime();
            CertificationManager2 handler = CertificationManager.getHandler(userId);
            boolean isAdult = handler != null && handler.isAdult();
            addictionInfo.isAdult = isAdult;
            Context context = CertificationManager.getContext();
            // Re-read on every call, so a value saved by saveGameShow or further down takes effect
            // on the next tick.
            isGameShow = context != null ? context.getSharedPreferences(CertificationManager.storePrefix + "_open_sdk_store", Context.MODE_PRIVATE).getBoolean("gameShow" + userId, true) : true;
            // An empty level means the first computation since start or destroy, so the last saved
            // level is restored.
            if (TextUtils.isEmpty(addictionInfo.level)) {
                // 拿一下上次的状态
                context = CertificationManager.getContext();
                addictionInfo.level = context != null ? context.getSharedPreferences(CertificationManager.storePrefix + "_open_sdk_store", Context.MODE_PRIVATE).getString("lastStatus" + userId, "") : null;
                if (TextUtils.isEmpty(addictionInfo.level)) {
                    addictionInfo.level = "NORMAL";
                }
                // 与上次记录的日期比较
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                String today = simpleDateFormat.format(new Date(LocalServerTimeManager.getInstance().getServerTime(false)));
                context = CertificationManager.getContext();
                String lastTime = context != null ? context.getSharedPreferences(CertificationManager.storePrefix + "_open_sdk_store", Context.MODE_PRIVATE).getString("gameShowLastTime", null) : null;
                // The date key is shared by all users; when it differs from today's server date,
                // the restored level drops back to NORMAL and evaluation is re-enabled.
                if (!today.equals(lastTime)) {
                    // 次日清除数据
                    addictionInfo.level = "NORMAL";
                    isGameShow = true;
                    GameSessionManager.saveGameShow(CertificationManager.getContext(), userId, true, CertificationManager.storePrefix);
                    GameSessionManager.saveLastStatus(CertificationManager.getContext(), userId, addictionInfo.level, CertificationManager.storePrefix);
                    context = CertificationManager.getContext();
                    if (context != null) {
                        SharedPreferences.Editor editor = context.getSharedPreferences(CertificationManager.storePrefix + "_open_sdk_store", Context.MODE_PRIVATE).edit();
                        editor.putString("gameShowLastTime", today);
                        editor.commit();
                    }
                }
                // A restored non-normal level is reported here only while evaluation is paused;
                // otherwise the block below reports changes itself.
                if (!addictionInfo.level.equals("NORMAL")) {
                    GamingStatusListener statusListener = CertificationManager.getGamingStatusListener();
                    if (statusListener != null && !isGameShow) {
                        statusListener.onStatusChange(addictionInfo.level, addictionInfo);
                    }
                }
            }

            // After a non-normal level, evaluation is skipped and the level stays frozen until
            // onForceLimit or onResume sets gameShow back to true.
            if (isGameShow) {


                // Zero means not loaded yet; the stored rest start is read once and kept in
                // memory.
                if (restTimeBase == 0) {
                    context = CertificationManager.getContext();
                    restTimeBase = context != null ? context.getSharedPreferences(CertificationManager.storePrefix + "_open_sdk_store", Context.MODE_PRIVATE).getLong("restTime" + userId, 0L) : 0L;
                }
                long serverTime = LocalServerTimeManager.getInstance().getServerTime(false);
                String status = "NORMAL";

                // During OFFLINE the rest counts down from restTimeBase. At unit 60 the rest is
                // 900,000 ms; if it began 600,000 ms ago, 300,000 ms remain and the status stays
                // OFFLINE. Once it has passed, the base is reset to now and the status falls
                // through to NORMAL.
                if ("OFFLINE".equals(addictionInfo.level)) {
                    if (serverTime - restTimeBase > Constant.getRestTime()) {
                        addictionInfo.restTime = Constant.getRestTime();
                        saveRestTime();
                    } else {
                        addictionInfo.restTime = restTimeBase + Constant.getRestTime() - serverTime;
                        status = "OFFLINE";
                    }
                }

                // Daily total, only on whole counted hours: minors are forced off at 6 hours and
                // every hour after, adults only at 8 hours or from 16 on. An adult at 9 hours only
                // logs the hour.
                if ("NORMAL".equals(status) && addictionInfo.totalTime >= Constant.getOneHour() * (addictionInfo.isAdult ? 8 : 6) && addictionInfo.totalTime % Constant.getOneHour() == 0) {
                    long hour = addictionInfo.totalTime / Constant.getOneHour();
                    if (!addictionInfo.isAdult || hour == 8 || hour >= 16) {
                        status = "TOTAL_FORCE";
                    } else {
                        CertificationManager2.logError("AntiAddictionSystem", "hour:" + hour);
                    }
                }

                // Session time: a minor warns at 1.5 hours through the 1.5-hour multiple, and is
                // forced off from 2 hours. An adult warns at 3, 6, 9 hours and so on; at 4 hours
                // the first test passes but 4 % 3 is not zero, so it stays NORMAL.
                if ("NORMAL".equals(status) && addictionInfo.singleTime >= Constant.getOneHour() * (addictionInfo.isAdult ? 3 : 1.5) && (addictionInfo.singleTime % Constant.getOneHour() == 0L || !addictionInfo.isAdult && addictionInfo.singleTime % (Constant.getOneHour() * 1.5f) == 0.0f)) {
                    float hour = (float) addictionInfo.singleTime / Constant.getOneHour();
                    if (!addictionInfo.isAdult) {
                        if (hour >= 2) {
                            status = "SINGLE_FORCE";
                        } else if (hour >= 1.5) {
                            status = "SINGLE_WARN";
                        }
                    } else {
                        if (hour % 3 == 0) {
                            status = "SINGLE_WARN";
                        }
                    }
                }

                // Only a change is persisted and reported. Any non-normal result also pauses
                // evaluation and stores the pause, so later ticks produce no repeated callback.
                if (!addictionInfo.level.equals(status)) {
                    addictionInfo.level = status;
                    if (!"NORMAL".endsWith(status)) {
                        isGameShow = false;
                        GameSessionManager.saveGameShow(CertificationManager.getContext(), userId, isGameShow, CertificationManager.storePrefix);
                    }
                    CertificationManager2.logInfo("AntiAddictionSystem", "status change:" + addictionInfo.level);
                    GameSessionManager.saveLastStatus(CertificationManager.getContext(), userId, addictionInfo.level, CertificationManager.storePrefix);
                    GamingStatusListener statusListener = CertificationManager.getGamingStatusListener();
                    if (statusListener != null) {
                        statusListener.onStatusChange(addictionInfo.level, addictionInfo);
                    }
                }
            }
        }
    }

    /**
     * Server time in ms at which the current rest began; persisted per user by saveRestTime.
     */
    private long restTimeBase;


    private void saveRestTime() {
        restTimeBase = LocalServerTimeManager.getInstance().getServerTime(false);
        Context context = CertificationManager.getContext();
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(CertificationManager.storePrefix + "_open_sdk_store", Context.MODE_PRIVATE).edit();
            editor.putLong("restTime" + instance.userId, restTimeBase);
            editor.commit();
        }
    }

    private void saveGameShow() {
        isGameShow = true;
        GameSessionManager.saveGameShow(CertificationManager.getContext(), instance.userId, isGameShow, CertificationManager.storePrefix);
    }

    /**
     * 监听网络情况
     */
    public void onNetworkChanged(Context context) {
        if (!CertificationManager2.needAntiAddiction()) {
            return;
        }
        String name = NetworkUtils.getActiveNetworkTypeName(context);
        if (name == null) {
            // 断网了
            state.onTransition(new OfflineState(this));
        } else {
            state.onTransition(new ResumingState(this));
        }
    }


    public boolean isOnline() {
        return this.isOnline;
    }

    public String getUserId() {
        return this.userId;
    }

    public Handler getHandler() {
        return this.mainHandler;
    }

    /**
     * The rest start is saved in every case. A forced level becomes OFFLINE with the full rest
     * remaining and evaluation is re-enabled, so the next ticks count the rest down.
     */
    public void onForceLimit() {
        saveRestTime();
        if ("SINGLE_FORCE".equals(addictionInfo.level) || "TOTAL_FORCE".equals(addictionInfo.level)) {
            addictionInfo.level = "OFFLINE";
            addictionInfo.restTime = Constant.getRestTime();
            GameSessionManager.saveLastStatus(CertificationManager.getContext(), userId, addictionInfo.level, CertificationManager.storePrefix);
            saveGameShow();
        }
    }

    /**
     * Restarts the rest period from now and re-enables evaluation; an OFFLINE level then counts a
     * full rest again.
     */
    public void onResume() {
        saveRestTime();
        saveGameShow();
    }

    public AddictionInfo getAddictionInfo() {
        return addictionInfo;
    }
}
