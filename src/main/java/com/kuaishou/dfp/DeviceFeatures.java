/*
 * Static getters that return the device model and manufacturer from Build.
 */
package com.kuaishou.dfp;

import android.os.Build;

public class DeviceFeatures {

    public static String featureK6() {
        return Build.MODEL;
    }

    public static String featureK29() {
        return Build.MANUFACTURER;
    }
}
