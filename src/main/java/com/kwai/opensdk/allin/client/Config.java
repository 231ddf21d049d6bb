/*
 * Keeps one static agent of player and session values (token, user, server, zone, scene,
 * extension, A/B map, position) that other SDK code reads through getKanasAgent. Every setter goes
 * through getKanasAgent, so the first read after a non-empty user id appears sends one
 * allin_sdk_game_detail report with whichever server and zone ids are already set, and a static
 * flag stops any later report.
 */
package com.kwai.opensdk.allin.client;

import android.text.TextUtils;

import com.kwai.opensdk.allin.internal.log.SDKReport;

import java.util.HashMap;
import java.util.Map;

/**
 * 相关的配置信息
 */
public class Config {

    /**
     * Stays true for the rest of the process, even if setKanasAgent later swaps in a different
     * agent.
     */
    private static boolean mHasReportUserId = false;

    private static Config.Agent mKanasAgent = new Config.Agent();

    // 首次取到已设置userId的agent时上报一次区服信息
    public static Config.Agent getKanasAgent() {
        // Trace: setUserId("42") reads the agent while userId is still empty, so nothing is sent;
        // a following setZoneId("7") reads it with userId 42, reports only the ids set before that
        // call, then stores zone 7.
        if (mKanasAgent != null && !TextUtils.isEmpty(mKanasAgent.userId()) && !mHasReportUserId) {
            mHasReportUserId = true;
            Map<String, String> params = new HashMap<>();
            // Empty ids are left out of the report rather than sent as empty strings.
            if (!TextUtils.isEmpty(mKanasAgent.gameServerId())) {
                params.put("game_server_id", mKanasAgent.gameServerId());
            }
            if (!TextUtils.isEmpty(mKanasAgent.gameZoneId())) {
                params.put("game_zone_id", mKanasAgent.gameZoneId());
            }
            SDKReport.report("allin_sdk_game_detail", params);
            return mKanasAgent;
        }
        return mKanasAgent;
    }

    /**
     * @deprecated 该方法废弃
     * 建议使用 {@link #setUserId(String)} 设置用户Id
     * {@link #setServerId(String)} 设置服务器id
     * {@link #setZoneId(String)} 设置区服id
     */
    @Deprecated
    public static void setKanasAgent(Config.Agent kanasAgent) {
        mKanasAgent = kanasAgent;
    }

    public static void setUserId(String userId) {
        Config.getKanasAgent().userId = userId;
    }

    public static void setZoneId(String zoneId) {
        Config.getKanasAgent().zoneId = zoneId;
    }

    public static void setServerId(String serverId) {
        Config.getKanasAgent().serverId = serverId;
    }

    public static void setScenes(String name) {
        Config.getKanasAgent().scenes = name;
    }

    public static void setExtension(String extension) {
        Config.getKanasAgent().extension = extension;
    }

    /**
     * Subclasses fill the location fields and implement isChange; nothing in this class sets them.
     */
    public static abstract class Position {
        public String mCountry;
        public String mProvince;
        public String mCity;
        public String mCounty;
        public String mStreet;
        public String mAddress; // 详细地址
        public double mLongitude;
        public double mLatitude;

        public abstract boolean isChange();
    }

    public static class Agent {
        public String token() {
            return token;
        }

        public String userId() {
            return userId;
        }

        public String sid() {
            return sid;
        }

        public String gameServerId() {
            return serverId;
        }

        public String gameZoneId() {
            return zoneId;
        }

        public Map<String, String> abTestConfig() {
            return map;
        }

        public Config.Position position() {
            return position;
        }

        /**
         * String fields default to empty strings, while the A/B map and position default to null.
         */
        public String token = "";
        public String userId = "";
        public String sid = "";
        public String serverId = "";
        public String zoneId = "";

        //AB配置
        public Map<String, String> map = null;

        //位置配置
        public Config.Position position = null;

        public String getScenes() {
            return scenes;
        }

        public String scenes = "";

        public String getExtension() {
            return extension;
        }

        public String extension = "";
    }
}
