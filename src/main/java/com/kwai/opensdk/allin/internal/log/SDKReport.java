/*
 * Builds a JSON envelope of event name, send time in milliseconds and a parameter object, and
 * posts it asynchronously to the report URL through the shared HTTP client. report takes a string
 * map and reportCustom takes ready JSON text; both meet in send. Network failures are logged by
 * the OkHttpCallBack wrapper, and nothing is returned to the caller.
 */
package com.kwai.opensdk.allin.internal.log;

import com.kwai.opensdk.allin.internal.manager.OkHttpManager;
import com.kwai.opensdk.allin.internal.utils.Constant;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends one event to the report endpoint, in the background; a failed report is only logged.
 */
public class SDKReport {

    private static final String TAG = "SDKReport";

    public static void report(String event, Map<String, String> params) {
        // A null map becomes an empty object, so the body still carries "params": {}.
        send(event, params == null ? new JSONObject() : new JSONObject(params));
    }

    /**
     * json is the event's whole parameter object as text.
     */
    public static void reportCustom(String event, String json) {
        try {
            // Text that is not a JSON object throws here, and the event is dropped with a log
            // line.
            send(event, new JSONObject(json));
        } catch (Exception e) {
            Flog.e(TAG, event + " not reported: " + e.getMessage());
        }
    }

    private static void send(final String event, JSONObject params) {
        String body;
        try {
            // The body has the shape {"event":..., "time":..., "params":{...}}; if building it
            // fails, nothing is sent.
            body = new JSONObject().put("event", event).put("time", System.currentTimeMillis())
                    .put("params", params).toString();
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
            return;
        }
        // enqueue returns at once; the callbacks run later on an OkHttp thread.
        OkHttpManager.getOkHttpClient(null).newCall(OkHttpManager.getDefaultRequestBuild()
                .post(RequestBody.create(MediaType.parse("application/json"), body))
                .url(Constant.getReportUrl()).build())
                .enqueue(new OkHttpManager.OkHttpCallBack(TAG, new Callback() {
                    // Nothing more to do here: OkHttpCallBack has already logged the failed url.
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only the status code is logged; the wrapper closes the response after
                        // this returns.
                        Flog.v(TAG, event + " reported: " + response.code());
                    }
                }));
    }
}
