/*
 * Holds a user's anti-addiction state as plain public fields: an adult flag, a level string, and
 * three time counters, each read through a getter.
 */
package com.kwai.opensdk.certification;

public class AddictionInfo {
    public static final String OFFLINE = "OFFLINE";
    public static final String NORMAL = "NORMAL";
    public static final String SINGLE_WARN = "SINGLE_WARN";
    public static final String TOTAL_WARN = "TOTAL_WARN";
    public static final String SINGLE_FORCE = "SINGLE_FORCE";
    public static final String TOTAL_FORCE = "TOTAL_FORCE";
    public boolean isAdult = false;//是否是成人

    /**
     * The level is null until it is assigned; compare it with the constants above using equals.
     */
    public String level;
    public long singleTime = 0;//单次
    public long totalTime = 0;//累计
    public long restTime = 0;//剩余休息时间

    public String getLevel() {
        return level;
    }

    public boolean isAdult() {
        return isAdult;
    }

    public long getRestTime() {
        return restTime;
    }

    public long getSingleTime() {
        return singleTime;
    }

    public long getTotalTime() {
        return totalTime;
    }
}
