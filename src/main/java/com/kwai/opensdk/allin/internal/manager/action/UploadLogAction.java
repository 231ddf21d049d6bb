/*
 * Handles the server's upload_log action by reading the whole current Flog file into memory and
 * passing it, decoded as UTF-8 text together with the file name, to SDKReport under the
 * allin_sdk_upload_log event. The absent and error callbacks do nothing.
 */
package com.kwai.opensdk.allin.internal.manager.action;

import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.log.SDKReport;
import com.kwai.opensdk.allin.internal.tasks.ActionManager;

import com.kwai.opensdk.allin.internal.utils.IOUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The server's "upload_log" action: sends the current SDK log file as a report.
 */
public class UploadLogAction implements ActionManager.ActionHandler {

    private static final String TAG = "UploadLogAction";

    @Override
    public void onUpdate(Object strategy) {
        File log = Flog.getLogFile();
        if (log == null || !log.exists()) {
            return;
        }
        DataInputStream in = null;
        try {
            // The buffer is sized to the file's length at this moment; readFully needs exactly
            // that many bytes, so a file shorter than reported throws EOFException and nothing is
            // sent.
            byte[] bytes = new byte[(int) log.length()];
            in = new DataInputStream(new FileInputStream(log));
            in.readFully(bytes);
            Map<String, String> params = new HashMap<>();
            params.put("file", log.getName());
            params.put("log", new String(bytes, "UTF-8"));
            // The whole log goes as one string parameter; SDKReport sends it in the background, so
            // this returns before the upload finishes.
            SDKReport.report("allin_sdk_upload_log", params);
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        } finally {
            // Closes the stream on every path, including when it was never opened.
            IOUtil.closeQuietly(in);
        }
    }

    @Override
    public void onAbsent() {
    }

    @Override
    public void onError() {
    }
}
