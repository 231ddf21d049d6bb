/*
 * Builds a JSON body from the configured app id, the package name, the collected features and a
 * refresh flag, posts it to the configured URL and reports the answer to a DfpCallbackListener.
 * init must run before request, or every call fails at once with the context error. request does
 * the whole HTTP exchange on the calling thread. The outcome is passed on through onSuccess or
 * onFailed, each failure with its own error type.
 */
package com.kuaishou.dfp.core.service;

import android.content.Context;

import com.kuaishou.dfp.DfpSecurity;
import com.kuaishou.dfp.KWEGIDDFP;
import com.kuaishou.dfp.core.DfpLogger;
import com.kuaishou.dfp.core.feature.config.RequestConfig;
import com.kuaishou.dfp.core.service.callback.DfpCallbackListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the device's feature digest and the app id to the egid endpoint and hands the answer on.
 */
public class EgidRequester {

    private static final EgidRequester INSTANCE = new EgidRequester();

    /**
     * Application context, so the singleton holds no activity; null until init.
     */
    private Context context;

    public static EgidRequester getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * timeoutMs applies separately to connecting and to reading, so a call can take about twice
     * that long; allowRequest is sent as the refresh field.
     */
    public void request(int timeoutMs, DfpCallbackListener callback, boolean allowRequest) {
        // Without init there is no package name to send, so the call fails before any network
        // work.
        if (context == null) {
            callback.onFailed(KWEGIDDFP.ERROR_TYPE_REQUEST_FAIL_CONTEXT, "No Context");
            return;
        }
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            body.put("app_id", RequestConfig.getInstance().getAppId());
            body.put("package", context.getPackageName());
            body.put("features", DfpSecurity.collectFeatures());
            body.put("refresh", allowRequest);
            byte[] payload = body.toString().getBytes("UTF-8");

            connection = (HttpURLConnection) new URL(RequestConfig.getInstance().getUrl()).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // The signed text is body.toString() again; body is not changed after the payload
            // bytes were taken.
            String sign = DfpSecurity.signSha1(body.toString());
            // A null signature leaves the header off and the request is still sent; trim drops
            // surrounding whitespace such as a trailing newline.
            if (sign != null) {
                connection.setRequestProperty("sign", sign.trim());
            }
            // try-with-resources closes the output stream after the payload is written.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(payload);
            }
            // getResponseCode waits for the status line; any code other than 200, even another
            // 2xx, counts as a failure.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                callback.onFailed(KWEGIDDFP.ERROR_TYPE_REQUEST_FAIL_CODE, "HTTP " + code);
                return;
            }
            JSONObject answer = new JSONObject(read(connection.getInputStream()));
            // optInt yields 0 when result is missing or not a number, so such an answer fails;
            // optString then gives an empty message if error_msg is missing.
            if (answer.optInt("result") != 1) {
                callback.onFailed(KWEGIDDFP.ERROR_TYPE_REQUEST_FAIL_RES, answer.optString("error_msg"));
                return;
            }
            // optString returns an empty string when egid is missing, so success can carry an
            // empty egid.
            callback.onSuccess(answer.optString("egid"));
        } catch (Exception e) {
            // Any exception from building the JSON, connecting, timing out or parsing ends here,
            // reported with its message or class name.
            DfpLogger.logThrowable(e);
            callback.onFailed(KWEGIDDFP.ERROR_TYPE_REQUEST_FAIL, ProcessUtil.getErrorMessage(e));
        } finally {
            // Runs on every path once a connection was opened, including the early returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads the stream to its end and decodes all bytes at once as UTF-8, so a multi-byte
     * character split across two 1024-byte chunks stays whole; the stream is closed afterwards.
     */
    private static String read(InputStream in) throws Exception {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        }
    }
}
