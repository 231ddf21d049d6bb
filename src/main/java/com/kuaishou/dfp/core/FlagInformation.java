/*
 * Returns the build tags and the build type joined by a pipe.
 */
package com.kuaishou.dfp.core;

import android.os.Build;

public class FlagInformation {

    public static String collect() {
        return Build.TAGS + "|" + Build.TYPE;
    }
}
