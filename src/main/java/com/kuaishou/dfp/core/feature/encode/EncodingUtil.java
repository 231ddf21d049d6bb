/*
 * Base64-encodes a string's UTF-8 bytes on a single line; null gives an empty string.
 */
package com.kuaishou.dfp.core.feature.encode;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class EncodingUtil {

    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
