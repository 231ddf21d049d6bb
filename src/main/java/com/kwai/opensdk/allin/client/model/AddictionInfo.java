/*
 * Mutable holder of anti-addiction figures that AllinAddictedStatusListener receives and
 * AllInSdkClient.getAddictionInfo returns. Public fields and getters expose the same values. A new
 * instance is non-adult, has all durations at zero and has the NORMAL level.
 */
package com.kwai.opensdk.allin.client.model;

import com.kwai.opensdk.allin.client.enums.AddictionStatus;

public class AddictionInfo {
    /**
     * 是否是成年人
     */
    public boolean isAdult=false;
    /**
     * 已经游戏时长
     */
    public long totalTime=0;
    /**
     * 单次游戏时长
     */
    public long singleTime=0;
    /**
     * 上次休息时间
     */
    public long lastRestTime=0;
    /**
     * 累计休息时长
     */
    public long totalRestTime=0;
    /**
     * 信息级别
     */
    public AddictionStatus level= AddictionStatus.NORMAL;

    public long getTotalTime() {
        return totalTime;
    }

    public long getSingleTime() {
        return singleTime;
    }

    public boolean isAdult() {
        return isAdult;
    }

    public long getLastRestTime() {
        return lastRestTime;
    }

    public long getTotalRestTime() {
        return totalRestTime;
    }

    public AddictionStatus getLevel() {
        return level;
    }
}
