/*
 * Each check compares Build.MANUFACTURER with one name.
 */
package com.kwai.opensdk.allin.internal.utils;

import android.os.Build;

/**
 * The phone maker's system, told by the manufacturer name.
 */
public class RomUtils {

    public static boolean isMiui() {
        return is("xiaomi");
    }

    public static boolean isEmui() {
        return is("huawei");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isOppo() {
        return is("oppo");
    }

    public static boolean isFlyme() {
        return is("meizu");
    }

    /**
     * Whole-name, case-insensitive match. For example, "Xiaomi" matches isMiui, but a maker name
     * with a suffix does not. A null MANUFACTURER gives false.
     */
    private static boolean is(String manufacturer) {
        return manufacturer.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
