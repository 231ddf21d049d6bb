/*
 * Tracks server time against the device's monotonic clock. It stores a server timestamp together
 * with the elapsedRealtime reading taken with it, so the current server time can be worked out
 * without trusting the wall clock. The pair, plus a server-minus-local offset, is saved by toJson
 * and restored by loadFromJson, which use the same three keys.
 */
package com.kwai.opensdk.common;

import android.os.SystemClock;
import android.text.TextUtils;

import org.json.JSONObject;

final class ServerTimeSync {
    private long serverTime;
    private long elapsedRealtime;
    private long timeInterval;


    public ServerTimeSync() {

    }

    /**
     * timeInterval is server time minus wall-clock time; for example, server 10,500 and local
     * 10,000 give 500.
     */
    public ServerTimeSync(long serverTime, long elapsedRealtime, long currentTimeMillis) {
        this.serverTime = serverTime;
        this.elapsedRealtime = elapsedRealtime;
        this.timeInterval = serverTime - currentTimeMillis;
    }

    public final long getTimeInterval() {
        return this.timeInterval;
    }

    /**
     * Empty input leaves all fields unchanged. A key missing from valid JSON reads as 0, and a
     * parse error is swallowed.
     */
    public final void loadFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject serverTimeSyncJson = new JSONObject(json);
            this.serverTime = serverTimeSyncJson.optLong("serverTime");
            this.elapsedRealtime = serverTimeSyncJson.optLong("elapsedRealtimeNanos");
            this.timeInterval = serverTimeSyncJson.optLong("serverAndLocalTimeInterval");
        } catch (Exception e) {
        }
    }

    public final long getCurrentServerTime() {
        // Example: serverTime 1,000,000 taken at 5,000, now 8,000, gives 1,003,000. Holds only
        // within one boot.
        return (SystemClock.elapsedRealtime() + this.serverTime) - this.elapsedRealtime;
    }

    public final String toJson() {
        try {
            JSONObject serverTimeSyncJson = new JSONObject();
            serverTimeSyncJson.put("serverTime", this.serverTime);
            serverTimeSyncJson.put("elapsedRealtimeNanos", this.elapsedRealtime);
            serverTimeSyncJson.put("serverAndLocalTimeInterval", this.timeInterval);
            return serverTimeSyncJson.toString();
        } catch (Exception e) {
            return "";
        }
    }


}
