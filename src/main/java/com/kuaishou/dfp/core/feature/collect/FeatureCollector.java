/*
 * Static getters that each return one Build field as a string: brand, release version,
 * fingerprint, hardware, board, and the SDK level converted to text.
 */
package com.kuaishou.dfp.core.feature.collect;

import android.os.Build;

public class FeatureCollector {

    public static String featureK8() {
        return Build.BRAND;
    }

    public static String featureK16() {
        return Build.VERSION.RELEASE;
    }

    public static String featureK19() {
        return Build.FINGERPRINT;
    }

    public static String featureK23() {
        return Build.HARDWARE;
    }

    public static String featureK27() {
        return Build.BOARD;
    }

    public static String featureK40() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
