/*
 * Closes streams and other Closeables without throwing.
 */
package com.kwai.opensdk.allin.internal.utils;

import java.io.Closeable;

public class IOUtil {

    /**
     * A null argument is ignored, and any exception from close is swallowed, so the method is
     * usable in finally blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
