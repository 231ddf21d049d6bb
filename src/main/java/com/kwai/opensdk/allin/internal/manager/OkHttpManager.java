/*
 * Holds the SDK's single OkHttpClient and the shared pieces of its requests: a builder pre-filled
 * with device and app headers, a query-string helper, a callback wrapper that logs failures and
 * closes responses, and a blocking proxy for the certification module. SDKReport and
 * ApkUpgradeManager combine getOkHttpClient, getDefaultRequestBuild and buildUrl; HttpProxyImpl
 * uses the shared client directly and sends only the caller's headers.
 */
package com.kwai.opensdk.allin.internal.manager;

import android.text.TextUtils;

import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.utils.DataUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's HTTP client: one shared OkHttpClient, and requests that carry the device and app
 * headers.
 */
public class OkHttpManager {

    /**
     * The content type for both JSON bodies in HttpProxyImpl.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client, so every request shares its connection pool and dispatcher threads.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    /**
     * The shared client, or one that also runs the given interceptor.
     */
    public static OkHttpClient getOkHttpClient(Interceptor interceptor) {
        // newBuilder makes a separate client that shares sClient's connection pool and dispatcher,
        // so adding an interceptor leaves sClient unchanged.
        return interceptor == null ? sClient : sClient.newBuilder().addInterceptor(interceptor).build();
    }

    public static Request.Builder getDefaultRequestBuild() {
        Request.Builder builder = new Request.Builder();
        // Values are read again on each call, so an id that becomes known later appears in later
        // requests.
        String[][] headers = {
                {"device_id", DataUtil.getDeviceId()},
                {"egid", DataUtil.getGlobalId()},
                {"app_id", DataUtil.getAppId()},
                {"channel", DataUtil.getChannel()},
                {"sdk_version", DataUtil.getSDKVersion()},
                {"app_version", DataUtil.getPackageVersion()[0]},
        };
        for (String[] header : headers) {
            // Null or empty values are left out rather than sent as empty headers; header()
            // replaces, so each name appears at most once.
            if (!TextUtils.isEmpty(header[1])) {
                builder.header(header[0], header[1]);
            }
        }
        return builder;
    }

    /**
     * Adds the non-null entries to the url's query, e.g. "h/p?x=1" with {a="b"} gives
     * "h/p?x=1&a=b".
     */
    public static String buildUrl(String url, Map<String, String> query) {
        // HttpUrl.get throws on a url it cannot parse; execute catches that, while other callers
        // get the exception.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (query != null) {
            for (Map.Entry<String, String> entry : query.entrySet()) {
                // Null values are dropped, e.g. {a="b", c=null} adds only a=b; addQueryParameter
                // percent-encodes both key and value.
                if (entry.getValue() != null) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build().toString();
    }

    /**
     * Logs a failed request under its tag, then hands the result on; the response is closed after.
     */
    public static class OkHttpCallBack implements Callback {
        private final String tag;
        private final Callback delegate;

        public OkHttpCallBack(String tag, Callback delegate) {
            this.tag = tag;
            this.delegate = delegate;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // The log line names the failed url, e.g. "<url> failed: timeout", before the delegate
            // hears of it.
            Flog.e(tag, call.request().url() + " failed: " + e.getMessage());
            delegate.onFailure(call, e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // finally closes the response even if the delegate throws, which returns the
            // connection to the pool; the delegate must read the body before it returns.
            try {
                delegate.onResponse(call, response);
            } finally {
                response.close();
            }
        }
    }

    /**
     * The certification module's HTTP, sent through this client. Query parameters go into the url,
     * the body is a form or JSON, and only an HTTP 200 answer's body is returned, else null.
     */
    public static class HttpProxyImpl {

        /**
         * With no body, the builder stays a GET.
         */
        public static String get(String url, Map<String, String> query, Map<String, String> headers) {
            return execute(url, query, null, headers);
        }

        public static String postData(String url, Map<String, String> query, String data, Map<String, String> headers) {
            // Null data becomes an empty JSON-typed body, so this still sends a POST.
            return execute(url, query, RequestBody.create(JSON, data == null ? "" : data), headers);
        }

        public static String postForm(String url, Map<String, String> form, Map<String, String> headers) {
            // Fields with null values are skipped; form posts take no query map.
            FormBody.Builder body = new FormBody.Builder();
            if (form != null) {
                for (Map.Entry<String, String> entry : form.entrySet()) {
                    if (entry.getValue() != null) {
                        body.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            return execute(url, null, body.build(), headers);
        }

        /**
         * Sends the same kind of map as a JSON object of strings instead of a form.
         */
        public static String postFormJSON(String url, Map<String, String> form, Map<String, String> headers) {
            JSONObject json = new JSONObject();
            try {
                if (form != null) {
                    for (Map.Entry<String, String> entry : form.entrySet()) {
                        if (entry.getValue() != null) {
                            json.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            } catch (Exception e) {
                // If a put throws, e.g. on a null key, the entries added before it are still sent.
                Flog.e("HttpProxy", e.getMessage());
            }
            return execute(url, null, RequestBody.create(JSON, json.toString()), headers);
        }

        /**
         * Blocking execute, so these methods must not be called on the main thread.
         */
        private static String execute(String url, Map<String, String> query, RequestBody body, Map<String, String> headers) {
            try {
                Request.Builder builder = new Request.Builder().url(buildUrl(url, query));
                if (headers != null) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        // Only the caller's headers are set here, not those of
                        // getDefaultRequestBuild.
                        builder.header(entry.getKey(), entry.getValue());
                    }
                }
                if (body != null) {
                    builder.post(body);
                }
                try (Response response = sClient.newCall(builder.build()).execute()) {
                    // Any status other than 200, even another 2xx such as 204, gives null, just as
                    // an exception does.
                    return response.code() == 200 ? response.body().string() : null;
                }
            } catch (Exception e) {
                Flog.e("HttpProxy", url + " " + e.getMessage());
                return null;
            }
        }
    }
}
