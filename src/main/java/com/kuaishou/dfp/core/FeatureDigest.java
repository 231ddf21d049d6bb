/*
 * Turns text into a 64-character lowercase hex SHA-256 digest.
 */
package com.kuaishou.dfp.core;

import java.security.MessageDigest;

public class FeatureDigest {

    public static String compute(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits, so 0x0a gives 0a, and a negative byte such as
                // -1 gives ff.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            DfpLogger.logThrowable(e);
            // On failure the result falls back to the text's decimal hashCode.
            return String.valueOf(text.hashCode());
        }
    }
}
