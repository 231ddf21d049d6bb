package com.kwai.opensdk.allin.internal.utils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Opens a file anew on each get(), so one loader serves several decoding passes.
 */
public class InputStreamLoader {
    private final String filePath;
    private InputStream stream;

    public InputStreamLoader(String filePath) {
        this.filePath = filePath;
    }

    public InputStream get() throws Exception {
        close();
        stream = new BufferedInputStream(new FileInputStream(filePath));
        return stream;
    }

    public void close() {
        IOUtil.closeQuietly(stream);
        stream = null;
    }
}
