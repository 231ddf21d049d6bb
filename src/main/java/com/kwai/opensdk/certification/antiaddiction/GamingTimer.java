/*
 * Counts play time for one user, ticking once every UNIT seconds on a java.util.Timer background
 * thread. Each tick adds the same amount to the session and to today's record, saves the record to
 * preferences at most once per store interval, then asks AntiAddictionManager to update its
 * status. startTiming loads today's saved record and starts ticking. pauseTiming stops and saves
 * while keeping the session, resumeTiming restarts the ticks, and endTiming saves and clears
 * everything. The session and record fields are written on the timer thread and read by callers on
 * other threads.
 */
package com.kwai.opensdk.certification.antiaddiction;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.kwai.opensdk.certification.CertificationManager;
import com.kwai.opensdk.certification.CertificationManager2;
import com.kwai.opensdk.certification.antiaddiction.session.GameSessionManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 游戏游玩时间定时器
 */
public final class GamingTimer {

    private static GamingTimer instance = new GamingTimer();

    public static GamingTimer getInstance() {
        return instance;
    }

    private GamingTimer() {
    }

    private Timer timer;

    private TimerTask timerTask;

    long lastStoreTime;

    long singleTime = 0;

    private String userId;

    GameSessionManager playRecord;

    /**
     * Returns today's saved record for the user, or null when none is stored, it cannot be parsed,
     * or it belongs to an earlier day.
     */
    public static GameSessionManager readPlayRecord(String userId) {
        String json = GameSessionManager.getUserGameTime(CertificationManager.getContext(), userId, CertificationManager.storePrefix);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject recordJson = new JSONObject(json);
                GameSessionManager record = new GameSessionManager(recordJson);
                if (record.isDateToday()) {
                    return record;
                }
            } catch (Exception e) {
                CertificationManager2.logError("GamingTimer", " readUserPlayGameTime error");
            }
        }
        return null;
    }

    /**
     * A cancelled java.util.Timer cannot take new tasks, so every start or resume builds a fresh
     * timer and task.
     */
    private Timer createTimer() {
        timer = new Timer();
        return timer;
    }

    private TimerTask createTimerTask() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Each tick adds UNIT×1000 ms, 60,000 ms at unit 60, so 60 ticks always make one
                // counted hour.
                singleTime += Constant.getUNIT() * 1000;
                if (playRecord == null) {
                    playRecord = new GameSessionManager();
                    playRecord.refreshDate();
                }
                // On a date change the day's total restarts from this single tick.
                if (!playRecord.isDateToday()) {
                    playRecord.refreshDate();
                    playRecord.setPlayTime(Constant.getUNIT() * 1000);
                } else {
                    playRecord.setPlayTime(Constant.getUNIT() * 1000
                            + playRecord.getPlayTime());
                }
                // Checked against wall-clock time. lastStoreTime starts at zero, so the first tick
                // saves; at unit 60 the interval is 300,000 ms, about every fifth tick.
                if (System.currentTimeMillis() - lastStoreTime >= Constant.getStoreInterval()) {
                    savePlayRecord();
                }
                CertificationManager2.logVerbose("AntiAddiction", "" + singleTime);
                CertificationManager2.logInfo("GamingTimer", "total:" + ((float) getTotalTime()) / Constant.getOneHour() + " single:" + ((float) singleTime) / Constant.getOneHour());
                AntiAddictionManager.getInstance().updateStatus();
            }
        };
        return timerTask;
    }

    private void cancelTiming() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Always writes today's date, with zero play time when the in-memory record is missing or from
     * another day, under a key built from the current userId.
     */
    final void savePlayRecord() {
        long playedTime = playRecord != null && playRecord.isDateToday() ?
                playRecord.getPlayTime() : 0;
        GameSessionManager record = new GameSessionManager();
        record.refreshDate();
        record.setPlayTime(playedTime);
        Context context = CertificationManager.getContext();
        String json = record.toJson().toString();
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(CertificationManager.storePrefix + "_open_sdk_store", Context.MODE_PRIVATE).edit();
            editor.putString("userGameTime" + userId, json);
            editor.commit();
        }
        lastStoreTime = System.currentTimeMillis();
    }

    /**
     * A stored record from another day, or no record, leaves the current one in place. The first
     * tick comes one full period after this call.
     */
    public final void startTiming(String userId) {
        CertificationManager2.logVerbose("AntiAddiction", "startTiming");
        this.userId = userId;
        String json = GameSessionManager.getUserGameTime(CertificationManager.getContext(), this.userId, CertificationManager.storePrefix);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject recordJson = new JSONObject(json);
                GameSessionManager record = new GameSessionManager(recordJson);
                if (record.isDateToday()) {
                    playRecord = record;
                }
            } catch (Exception e) {
                CertificationManager2.logError("GamingTimer", " readUserPlayGameTime error");
            }
        }
        cancelTiming();
        int time = Constant.getUNIT() * 1000;
        createTimer().schedule(createTimerTask(), time, time);
    }

    /**
     * Saves before clearing, so the record is stored under the user still set; afterwards userId
     * is empty.
     */
    public final void endTiming() {
        CertificationManager2.logVerbose("AntiAddiction", "endTiming");
        cancelTiming();
        savePlayRecord();
        playRecord = null;
        singleTime = 0;
        userId = "";
        lastStoreTime = System.currentTimeMillis();
    }

    /**
     * singleTime and playRecord are kept, so resumeTiming continues the same session.
     */
    public final void pauseTiming() {
        CertificationManager2.logVerbose("AntiAddiction", "pauseTiming");
        cancelTiming();
        savePlayRecord();
    }

    public final void resumeTiming() {
        CertificationManager2.logVerbose("AntiAddiction", "resumeTiming");
        cancelTiming();
        int time = Constant.getUNIT() * 1000;
        createTimer().schedule(createTimerTask(), time, time);
    }

    public final long getSingleTime() {
        return singleTime;
    }

    public final long getTotalTime() {
        if (playRecord != null && playRecord.isDateToday()) {
            return playRecord.getPlayTime();
        }
        return 0;
    }
}
