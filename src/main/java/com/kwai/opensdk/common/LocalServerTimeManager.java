/*
 * Keeps an estimate of server time from a snapshot taken in this process, or else one stored in
 * shared preferences by an earlier run. initServerTime records the first server time and saves it,
 * restoreServerTime reads the stored one, and getServerTime prefers the process snapshot, then the
 * stored one, then the device clock.
 */
package com.kwai.opensdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.kwai.opensdk.certification.CertificationManager2;

/**
 * 服务器时间管理
 */

public final class LocalServerTimeManager {


    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static LocalServerTimeManager instance = new LocalServerTimeManager();

    public static LocalServerTimeManager getInstance() {
        return instance;
    }

    private LocalServerTimeManager() {

    }

    private ServerTimeSync localTimeSnapshot;

    private ServerTimeSync serverTimeSnapshot;

    public long getServerTime(boolean useCache) {
        if (localTimeSnapshot != null) {
            return localTimeSnapshot.getCurrentServerTime();
        } else if (serverTimeSnapshot != null) {
            // The stored snapshot is used only when getTimeInterval and getCurrentServerTime minus
            // the device clock differ by under 2 * 60 * 1000 = 120000 ms; an interval of 5000
            // against 5000 passes, against 200000 the gap of 195000 falls back to the device
            // clock.
            boolean fromUseCache = Math.abs(serverTimeSnapshot.getTimeInterval() - (serverTimeSnapshot.getCurrentServerTime() - System.currentTimeMillis())) < 2 * 60 * 1000;
            if (fromUseCache) {
                return serverTimeSnapshot.getCurrentServerTime();
            }
        }
        return System.currentTimeMillis();
    }

    public void restoreServerTime(Context context) {
        String timeCache = "";
        if (context != null) {
            SharedPreferences spf = context.getSharedPreferences("open_sdk_store_common", Context.MODE_PRIVATE);
            timeCache = spf.getString("servert_time", "");
        }
        if (!TextUtils.isEmpty(timeCache)) {
            serverTimeSnapshot = new ServerTimeSync();
            serverTimeSnapshot.loadFromJson(timeCache);
            CertificationManager2.logVerbose("LocalServerTimeManager init", serverTimeSnapshot.toJson());
        }
    }


    public void initServerTime(Context context, long serverTime) {
        // Only the first server time in a process is kept; later calls, even with a newer time,
        // are ignored.
        if (localTimeSnapshot == null) {
            localTimeSnapshot = new ServerTimeSync(serverTime, SystemClock.elapsedRealtime(), System.currentTimeMillis());
            String result = localTimeSnapshot.toJson();
            if (context != null) {
                SharedPreferences spf = context.getSharedPreferences("open_sdk_store_common", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = spf.edit();
                editor.putString("servert_time", result);
                // commit writes synchronously, so the value is stored before the method returns.
                editor.commit();
            }
            CertificationManager2.logVerbose("LocalServerTimeManager initServerTime", localTimeSnapshot.toJson());
        }
    }
}
