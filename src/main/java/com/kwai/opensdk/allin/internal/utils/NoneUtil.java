/*
 * Null-style checks for server strings and activities.
 */
package com.kwai.opensdk.allin.internal.utils;

import android.app.Activity;
import android.text.TextUtils;

public class NoneUtil {

    public static boolean isValidString(String value) {
        // Rejects null, empty text, and the literal text "null" in any letter case, which can
        // arrive from JSON.
        return !TextUtils.isEmpty(value) && !"null".equalsIgnoreCase(value);
    }

    public static boolean isValidActivity(Activity activity) {
        // True only for a non-null activity that is neither finishing nor destroyed.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
