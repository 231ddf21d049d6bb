/*
 * Durations in milliseconds, all scaled by UNIT: at 60, one counted hour is 3,600,000 ms, the rest
 * 15 minutes and the store interval 5 minutes.
 */
package com.kwai.opensdk.certification.antiaddiction;

/**
 * 常量
 */
public class Constant {

    public static int UNIT = 60;

    public static int getOneHour() {
        return 60 * 1000 * getUNIT();
    }

    public static int getUNIT() {
        return UNIT;
    }

    public static int getRestTime() {
        return 15 * 1000 * getUNIT();
    }

    public static int getStoreInterval() {
        return 5 * 1000 * getUNIT();
    }

}
