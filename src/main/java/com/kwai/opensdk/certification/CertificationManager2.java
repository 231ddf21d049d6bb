/*
 * Queries the server for a player's real-name certification and adult status, stores the outcome
 * in shared preferences and reports it through a static GlobalConfigListener. The same class also
 * holds helpers for payment gateway calls, HTTP, resource lookup by name, package inspection,
 * device-id files and logging. The static listener and logger are shared process-wide. When the
 * listener is set, it supplies an HTTP proxy, a device id and feature flags, and it receives adult
 * results and statistics; when it is absent, each helper falls back to a built-in default.
 * Requests go through httpGet, postForm or postFormJson, which hand off to the proxy when one
 * exists and otherwise to doHttpRequest. Instances only carry the result of one
 * queryUserCertification call.
 */
package com.kwai.opensdk.certification;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.kwai.opensdk.certification.antiaddiction.session.GameSessionManager;
import com.kwai.opensdk.common.ServerUrls;
import com.kwai.opensdk.common.globalconfig.GlobalConfigListener;
import com.kwai.opensdk.common.globalconfig.HttpProxy;
import com.kwai.opensdk.common.globalconfig.JSBridgeProxy;
import com.kwai.opensdk.common.util.DeviceUtils;
import com.kwai.opensdk.common.util.ILog;
import com.kwai.opensdk.common.util.NetworkUtils;
import com.kwai.opensdk.pay.exception.GatewayPayException;
import com.kwai.opensdk.pay.response.GatewayPayConfigResponse;
import com.kwai.opensdk.pay.response.GatewayPayPrepayResponse;
import com.kwai.opensdk.pay.response.PayResponse;
import com.kwai.opensdk.pay.util.PayRequestHeaders;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 名称：实名认证管理类
 */
public class CertificationManager2
{
    /**
     * Optional sink for the log helpers; while it is null they write to android.util.Log instead.
     */
    private static ILog logger;
    /**
     * Read by every config and event helper below; each one returns null, false or a built-in
     * default while this is unset, so it should be set before any certification or payment call.
     */
    private static GlobalConfigListener globalConfigListener;

    /**
     * Result flags filled by queryUserCertification; they are read from the response only when its
     * result is 1 and otherwise stay false.
     */
    private boolean certificated;
    private boolean adult;
    /**
     * 1 means the server accepted the query. -1001 means a missing parameter, -1000 means no
     * network and -10002 means an empty or unparsable response. Any other value is the server's
     * own result field.
     */
    public int resultCode;
    /**
     * Set only for the three local failure codes; left null when the code comes from the server,
     * so failure callbacks can receive a null message.
     */
    public String resultMessage;

    public void setResultCode(int resultCode)
    {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage)
    {
        this.resultMessage = resultMessage;
    }

    public void setCertificated(boolean certificated)
    {
        this.certificated = certificated;
    }

    public boolean isCertificated()
    {
        return certificated;
    }

    public void setAdult(boolean isAdult)
    {
        this.adult = isAdult;
    }

    /**
     * Returns the same flag as isCertificated.
     */
    public boolean isCertificatedResult()
    {
        return certificated;
    }

    public boolean isAdult()
    {
        return adult;
    }

    public static void setGlobalConfigListener(GlobalConfigListener listener)
    {
        globalConfigListener = listener;
    }

    public static void setLogger(ILog ilog)
    {
        logger = ilog;
    }

    /**
     * Null when no listener is set or the listener supplies no proxy; the HTTP helpers then use
     * doHttpRequest.
     */
    public static HttpProxy getHttpProxy()
    {
        if (globalConfigListener != null)
        {
            return globalConfigListener.getHttpProxy();
        }
        return null;

    }

    public static JSBridgeProxy getJsBridgeProxy()
    {
        if (globalConfigListener != null)
        {
            return globalConfigListener.getJsBridgeProxy();
        }
        return null;
    }

    /**
     * Masks the window flags, so the result is true exactly when FLAG_FULLSCREEN is set, whatever
     * other flags are present.
     */
    public static boolean isFullScreen(Activity activity)
    {
        WindowManager.LayoutParams params =
                activity.getWindow().getAttributes();
        int flag = params.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN;
        return flag == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * Rounds to nearest by adding 0.5 before truncating: at density 2.75, 10dp gives 27.5 + 0.5 =
     * 28.0, which becomes 28 px.
     */
    public static int dp2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Resolves the id by name in the app's own package at runtime, so the view must exist in the
     * host app's resources; getIdentifier yields 0 for an unknown name.
     */
    public static View findViewByIdName(
            Activity activity, String id)
    {
        int resId = activity.getResources().getIdentifier(id, "id",
                activity.getPackageName());
        return activity.findViewById(resId);
    }

    public static View findChildViewByName(Context context, View view, String id)
    {
        int resId = context.getResources().getIdentifier(id, "id",
                context.getPackageName());
        return view.findViewById(resId);
    }

    public static View findWindowViewByName(Context context, Window window, String id)
    {
        int resId = context.getResources().getIdentifier(id, "id",
                context.getPackageName());
        return window.findViewById(resId);
    }

    /**
     * Returns 0 when no anim resource has that name; the drawable, style and layout lookups below
     * behave the same way.
     */
    public static int getAnimId(Context context, String animId)
    {
        return context.getResources().getIdentifier(animId, "anim",
                context.getPackageName());
    }

    public static int getDrawableId(Context context, String drawableId) {
        return context.getResources().getIdentifier(drawableId, "drawable",
                context.getPackageName());
    }

    public static int getStyleId(Context context, String styleId) {
        return context.getResources().getIdentifier(styleId, "style",
                context.getPackageName());
    }

    public static int getLayoutId(Context context, String id)
    {
        return context.getResources().getIdentifier(id, "layout",
                context.getPackageName());
    }

    /**
     * The name must exist as a string resource, because getIdentifier returns 0 for an unknown
     * name and getString then throws Resources.NotFoundException.
     */
    public static String getStringRes(Context context, String id) {
        return context.getResources().getString(context.getResources().getIdentifier(id, "string",
                context.getPackageName()));
    }

    /**
     * Returns at once; the blocking query runs in CertificationTask off the calling thread, and
     * the callback is invoked later on the main thread.
     */
    public static void startCertification(Activity activity, CertificationCallback callback, String appId,
                                          String gameId, String gameToken)
    {
        AsyncTask.execute(new CertificationTask(activity, appId, gameId, gameToken, callback));
    }

    /**
     * Blocking network call, so it must not run on the main thread. Early returns for missing
     * parameters or no network skip both the preference writes and notifyAdultResult. A parsed
     * response stores the flags and reports 1 or 2. An empty or unparsable response reports from a
     * previously stored isAdults value when one exists, and 0 otherwise.
     */
    public static CertificationManager2 queryUserCertification(Context context, String appIdentifier,
                                                               String gameId, String gameToken)
    {
        CertificationManager2 certificationManager = new CertificationManager2();
        if (TextUtils.isEmpty(appIdentifier) || TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameToken))
        {
            // Only in the test environment are the values logged; the token is printed only when
            // it is empty and shown as *** otherwise.
            if (isTestEnv()) {
                Log.e("CertificationManager", " appId is " + appIdentifier + " gameId " + gameId + " gameToken "
                        + (TextUtils.isEmpty(gameToken) ? gameToken : "***"));
            }
            certificationManager.setResultCode(-1001);
            certificationManager.setResultMessage(getStringRes(context,"kwai_certification_error_no_param"));
            return certificationManager;
        }
        // A null network type name is taken to mean there is no active connection.
        if (NetworkUtils.getActiveNetworkTypeName(context) == null)
        {
            certificationManager.setResultCode(-1000);
            certificationManager.setResultMessage(getStringRes(context,"kwai_certification_error_no_network"));
            return certificationManager;
        }
        String host = ServerUrls.getOpenHost();
        String url = host + "/game/user_info";
        // Sent as a URL query string, because httpGet appends params to the URL.
        Map<String, String> params = new HashMap<>(3);
        params.put("app_id", appIdentifier);
        params.put("game_id", gameId);
        params.put("game_token", gameToken);

        Map<String, String> headers = new HashMap<>();
        headers.put("device-id", getDeviceId(context));
        headers.put("os-version", Build.VERSION.RELEASE);
        headers.put("device-model", DeviceUtils.getDeviceModel());
        headers.put("network-type",NetworkUtils.getActiveNetworkTypeName(context));
        headers.put("sdk-version", CertificationManager.appIdentifier);
        headers.put("app-version", getAppVersionName(context));
        headers.put("package", context.getPackageName() + "");
        headers.put("app-version-code", getAppVersionCode(context) + "");
        headers.put("os",  "android");
        headers.put("user-agent", "game-cloud-sdk");
        String channel = "";
        // Only a storePrefix of exactly sogame_game selects sogame_oauth; a null, empty or any
        // other prefix gives ks.
        if (TextUtils.isEmpty(CertificationManager.storePrefix)) {
            channel = "ks";
        } else if (CertificationManager.storePrefix.equals("sogame_game")){
            channel = "sogame_oauth";
        } else {
            channel = "ks";
        }
        
        headers.put("channel", channel);
        // A null or empty result from doHttpRequest, caused by a non-200 status or any request
        // error, takes the -10002 branch below.
        String response = httpGet(url, params,headers);
        if (!TextUtils.isEmpty(response))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(response);
                // optInt gives 0 when result is missing or non-numeric, which counts as a failure
                // code here.
                int result = jsonObject.optInt("result");
                if (result == 1)
                {
                    certificationManager.setResultCode(1);
                    boolean certificated = jsonObject.optBoolean("certificated");
                    certificationManager.setCertificated(certificated);
                    boolean isAdult = jsonObject.optBoolean("adult");
                    certificationManager.setAdult(isAdult);
                } else   {
                    // The server's result is stored as the code, and certificated and adult stay
                    // false.
                    int code = jsonObject.optInt("result");
                    certificationManager.setResultCode(code);
                }
                if (certificationManager.isCertificatedResult())
                {
                    String storePrefix = CertificationManager.storePrefix;
                    SharedPreferences sharedPreferences = null;
                    // The preferences file is shared across games and keyed per game: gameId 42
                    // uses realNameRegister42 here and isAdults42 below. This method only ever
                    // sets realNameRegister to true and never clears it.
                    if (context != null) {
                        sharedPreferences = context.getSharedPreferences(storePrefix + "_open_sdk_store", Context.MODE_PRIVATE);
                    }
                    if (sharedPreferences != null) {
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putBoolean("realNameRegister" + gameId, true);
                        edit.commit();
                    }
                }
                // isAdults is written for every parsed response, including server failures, where
                // it is stored as false.
                boolean isAdult = certificationManager.isAdult();
                String storePrefix = CertificationManager.storePrefix;
                SharedPreferences sharedPreferences = null;
                if (context != null) {
                    sharedPreferences = context.getSharedPreferences(storePrefix + "_open_sdk_store", Context.MODE_PRIVATE);
                }
                if (sharedPreferences != null) {
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putBoolean("isAdults" + gameId, isAdult);
                    edit.commit();
                }
                // Registers the result with CertificationManager under this gameId, then notifies
                // 1 for adult and 2 otherwise, so a server failure also notifies 2.
                CertificationManager.registerHandler(gameId, certificationManager);
                notifyAdultResult(certificationManager.isAdult() ? 1 : 2);
                return certificationManager;
            } catch (Throwable e)
            {
                // Any JSON or preference error lands here; it sets -10002 with the timeout message
                // and then falls through to the stored-result path.
                Log.e("CertificationManager", " queryUserCertification " + e.toString());
                certificationManager.setResultCode(-10002);
                certificationManager.setResultMessage(getStringRes(context,"kwai_certification_error_timeout"));
            }
        } else
        {
            certificationManager.setResultCode(-10002);
            certificationManager.setResultMessage(getStringRes(context,"kwai_certification_error_timeout"));
        }
        // Fallback path. If an earlier parsed response stored isAdults for this gameId,
        // GameSessionManager.isAdults is used to report 1 or 2; 0 is reported when nothing was
        // ever stored for the game.
        boolean hasKey = false;
        String storePrefix = CertificationManager.storePrefix;
        SharedPreferences sharedPreferences = null;
        if (context != null) {
            sharedPreferences = context.getSharedPreferences(storePrefix + "_open_sdk_store", Context.MODE_PRIVATE);
            hasKey = sharedPreferences.contains("isAdults" + gameId);
        }
        if (hasKey)
        {
            int adult = GameSessionManager.isAdults(context,gameId, CertificationManager.storePrefix) ? 1 : 2;
            notifyAdultResult(adult);
        } else
        {
            notifyAdultResult(0);
        }
        return certificationManager;
    }

    /**
     * No request is sent when merchantId is empty or there is no network, and null is returned in
     * that case; null is also returned for an empty response. Any code other than SUCCESS is
     * thrown as GatewayPayException carrying code and msg. Otherwise the four trade fields are
     * copied into the response.
     */
    @SuppressWarnings("unchecked")
    public static PayResponse<GatewayPayPrepayResponse> gatewayPayPrepay(Context context, String provider, String type, String merchantId,
                                                                  long timestamp, String version, String format, String sign, String bizContent) throws GatewayPayException {
        PayResponse<GatewayPayPrepayResponse> exceptionResult = null;
        if (TextUtils.isEmpty(merchantId)) {
            logError("PayManager", "cancel gatewayPayPrepay merchantId " + merchantId);
            return null;
        }
        if (NetworkUtils.getActiveNetworkTypeName(context) == null) {
            return null;
        }
        String host = getPayBaseUrl();
        // For provider p and type t the URL is the base, then pay/trade/prepay/p/t; the base
        // already ends with a slash, so none is added.
        String url = host + "pay/trade/prepay" + "/" + provider + "/" +type;

        Map<String, String> params = new HashMap(8);
        params.put("provider", provider);
        params.put("TYPE", type);
        params.put("merchant_id", merchantId);
        params.put("timestamp",  timestamp + "");
        params.put("version", version);
        params.put("format", format);
        params.put("sign", sign);
        params.put("biz_content", bizContent);
        // Posted as a form-encoded body with the headers from PayRequestHeaders.
        String response = postForm(url,params, PayRequestHeaders.getHeaders());
        if (!TextUtils.isEmpty(response)) {
            // Starts as an empty object so a parse failure still reaches the code check; there
            // optString yields an empty code, which is not SUCCESS, so the call throws.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = new JSONObject(response);
            } catch (Throwable e) {
                logError("PayManager", " gatewayPayPrepay " + e.toString());
            }
            if (!jsonObject.optString("code").equals("SUCCESS")) {
                exceptionResult = new PayResponse<>(jsonObject.optString("code"),
                        jsonObject.optString("msg"), null);
                throw new GatewayPayException(exceptionResult);
            }
            GatewayPayPrepayResponse gatewayPayResponse= new GatewayPayPrepayResponse();
            gatewayPayResponse.mOutTradeNo  = jsonObject.optString("out_trade_no");
            gatewayPayResponse.mGatewayTradeNo  = jsonObject.optString("gateway_trade_no");
            gatewayPayResponse.mReferer  = jsonObject.optString("referer");
            gatewayPayResponse.mProviderConfig  = jsonObject.optString("provider_config");
            PayResponse<GatewayPayPrepayResponse> payResponse = new PayResponse<>(jsonObject.optString("code"),
                    jsonObject.optString("msg"), gatewayPayResponse);
            return payResponse;
        }
        return null;
    }

    /**
     * Uses the same guards, host and error handling as gatewayPayPrepay. It reports which payment
     * SDKs and apps are present and returns provider_config flattened into a string map.
     */
    @SuppressWarnings("unchecked")
    public static PayResponse<GatewayPayConfigResponse> gatewayPayConfig(Context context, String merchantId, boolean
            isInstallWechatSdk, boolean isInstallAlipaySdk, boolean isInstallWechat, boolean isInstallAlipay) throws GatewayPayException {
        PayResponse<GatewayPayConfigResponse> exceptionResult = null;
        if (TextUtils.isEmpty(merchantId)) {
            logError("PayManager", "cancel gateWatPayConfig merchantId " + merchantId);
            return null;
        }
        if (NetworkUtils.getActiveNetworkTypeName(context) == null) {
            return null;
        }
        String host = getPayBaseUrl();
        String url = host + "pay/trade/config";

        Map<String, String> params = new HashMap(3);
        params.put("merchant_id", merchantId);
        params.put("is_install_wechat_sdk", String.valueOf(isInstallWechatSdk));
        params.put("is_install_alipay_sdk", String.valueOf(isInstallAlipaySdk));
        params.put("is_install_wechat",  String.valueOf(isInstallWechat));
        params.put("is_install_alipay",  String.valueOf(isInstallAlipay));
        String response = postForm(url,params, PayRequestHeaders.getHeaders());
        if (!TextUtils.isEmpty(response)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = new JSONObject(response);
            } catch (Throwable e) {
                logError("PayManager", " gateWatPayConfig " + e.toString());
            }
            if (!jsonObject.optString("code").equals("SUCCESS")) {
                exceptionResult = new PayResponse<>(jsonObject.optString("code"),
                        jsonObject.optString("msg"), null);
                throw new GatewayPayException(exceptionResult);
            }
            GatewayPayConfigResponse gatewayPayResponse= new GatewayPayConfigResponse();

            JSONObject objJson = new JSONObject();
            try {
                // provider_config arrives as a JSON string. If it is missing or unparsable, the
                // empty object stays and the resulting map is empty.
                objJson = new JSONObject(jsonObject.optString("provider_config"));
            } catch (Exception e) {
            }
            Map<String, String> tempMap = new HashMap<>();
            Iterator<String> iter = objJson.keys();
            while (iter.hasNext()){
                String key = iter.next();
                // optString turns nested objects or arrays into their JSON text, so every map
                // value is a string.
                tempMap.put(key,objJson.optString(key));
            }
            gatewayPayResponse.mProviderConfig  = tempMap;
            PayResponse<GatewayPayConfigResponse> payResponse = new PayResponse<GatewayPayConfigResponse>(jsonObject.optString("code"),
                    jsonObject.optString("msg"), gatewayPayResponse);
            return payResponse;
        }
        return null;
    }

    // isGet: true sends a GET, false a POST with the given body;
    // isForm: for a POST, true marks the body as form-encoded, false as JSON.
    private static String doHttpRequest(String url, Map<String, String> params, String form,
                                        boolean isGet, boolean isForm,Map<String, String> headers)
    {
        HttpURLConnection conn = null;

        BufferedReader reader = null;

        String result = null;

        try
        {

            // Params are appended for both methods; the POST helpers pass null params, which
            // leaves the URL unchanged.
            url = appendParams(url, params);

            URL requestUrl = new URL(url);

            conn = (HttpURLConnection) requestUrl.openConnection();

            // Timeouts are in milliseconds: 5 s to read, 10 s to connect.
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(10000);
            if (headers != null && headers.size() > 0) {
                for (String key : headers.keySet()) {
                    conn.setRequestProperty(key, headers.get(key));
                }
            }
            // Content-Type, method and doOutput must be set before getOutputStream, which opens
            // the connection and fixes the request line and headers.
            if (!isGet)
            {
                conn.setRequestProperty(
                        "Content-Type",
                        !isForm ? "application/json; charset=utf-8" : "application/x-www-form-urlencoded; " +
                                "charset" +
                                "=utf-8");
                conn.setRequestMethod("POST");

                conn.setDoOutput(true);

                OutputStream outputStream = conn.getOutputStream();
                // The body must be non-null here; a null body throws, is caught below, and the
                // call returns null.
                outputStream.write(form.getBytes());
                outputStream.flush();
                outputStream.close();
            } else
            {
                conn.setRequestMethod("GET");
            }

            // Only a 200 body is read; every other status leaves result null. Lines are joined
            // without separators, so line breaks in the body are dropped.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                InputStream is = conn.getInputStream();

                reader = new BufferedReader(new InputStreamReader(is));

                StringBuffer sb = new StringBuffer();
                String line = null;

                while (null != (line = reader.readLine()))
                {
                    sb.append(line);
                }
                result = sb.toString();
            }
        } catch (MalformedURLException e)
        {
            // Errors are only logged and never rethrown, so callers see a null result for every
            // failure.
            logError("NetUtil", e.getMessage());
        } catch (IOException e)
        {
            logError("NetUtil", e.getMessage());
        } catch (Exception e)
        {
            logError("NetUtil", e.getMessage());
        } catch (Throwable e)
        {
            logError("NetUtil", e.getMessage());
        } finally
        {
            // Reader and connection are released on every path, including after a caught error.
            if (reader != null)
            {
                try
                {
                    reader.close();
                } catch (IOException e)
                {
                    logError("NetUtil", e.getMessage());
                }
            }
            if (conn != null)
            {
                conn.disconnect();
            }
        }

        return result;
    }

    /**
     * Returns null for a null or empty map, and skips null values: {a=1, b=null} becomes
     * {"a":"1"}.
     */
    private static String buildJsonBody(Map<String, String> params)
    {
        if (params == null || params.size() == 0)
        {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try
        {
            for (String key : params.keySet())
            {
                if (params.get(key) == null)
                {
                    continue;
                }
                jsonObject.put(key, params.get(key));
            }
        } catch (Exception e)
        {
        }

        return jsonObject.toString();
    }

    /**
     * Values are URL-encoded as UTF-8 and keys are written as given. Null values are skipped, and
     * pair order follows the map's iteration order. For example, {q=a b} gives q=a+b once the
     * trailing & is removed.
     */
    private static String encodeForm(Map<String, String> params)
    {
        if (params == null)
        {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        for (String k : params.keySet())
        {
            String v = params.get(k);
            if (v != null)
            {
                sb.append(k);
                sb.append("=");
                try
                {
                    sb.append(URLEncoder.encode(v, "UTF-8"));
                } catch (UnsupportedEncodingException e)
                {
                    logError("NetUtil", e.getMessage());
                }
                sb.append("&");
            }
        }
        sb.deleteCharAt(sb.length() - 1);

        return sb.toString();
    }

    /**
     * Adds ? or & depending on whether the URL already has a query, then appends key=value pairs.
     * For example, /x with {a=1} gives /x?a=1, and /x?k=v with {a=1} gives /x?k=v&a=1.
     */
    private static String appendParams(String url, Map<String, String> params)
    {
        if (params == null)
        {
            return url;
        }

        StringBuilder sb = new StringBuilder(url);

        sb.append(url.contains("?") ? "&" : "?");

        for (String k : params.keySet())
        {
            String v = params.get(k);
            if (v != null)
            {
                sb.append(k);
                sb.append("=");
                try
                {
                    sb.append(URLEncoder.encode(v, "UTF-8"));
                } catch (UnsupportedEncodingException e)
                {
                    logError("NetUtil", e.getMessage());
                }
                sb.append("&");
            }
        }
        // Drops the trailing &, or the lone separator when no pair was added, so an empty map
        // returns the URL unchanged.
        sb.deleteCharAt(sb.length() - 1);

        return sb.toString();
    }

    public static String httpGet(String url, Map<String, String> params, Map<String, String> headers)
    {
        // A proxy from the listener takes over the request entirely; doHttpRequest runs only when
        // none is set. The same rule applies to both POST helpers.
        if (getHttpProxy() != null) {
            return getHttpProxy().get(url, params, headers);
        }
        return doHttpRequest(url, params, null, true,false,headers);
    }

    public static String postForm(String url, Map<String, String> form, Map<String, String> headers)
    {
        if (getHttpProxy() != null) {
            return getHttpProxy().postForm(url, form, headers);
        }
        return doHttpRequest(url, null, encodeForm(form), false,true,headers);
    }

    public static String postFormJson(String url, Map<String, String> form, Map<String, String> headers)
    {
        // Same routing as postForm, but without a proxy the body is a JSON object built from the
        // map.
        if (getHttpProxy() != null) {
            return getHttpProxy().postFormJSON(url, form, headers);
        }
        return doHttpRequest(url, null, buildJsonBody(form), false,false,headers);
    }

    /**
     * Chooses the test or production payment host according to isTestEnv; both hosts end with a
     * slash, which the request paths rely on.
     */
    public static String getPayBaseUrl() {
        return isTestEnv() ? "https://gw-test.kuaishoupay.com/" : "https://www.kuaishoupay.com/" ;
    }

    public static String getLoginResultUri(Context context)
    {
        return context.getPackageName() + "://login/result";
    }

    public static String buildRedirectUrl(String appId, String gameId, String gameToken, String redirectUri)
    {
        // Values are concatenated as given, without URL encoding, so any reserved characters in
        // them must already be encoded.
        return ServerUrls.getOpenHost() + "/game/redirect" + "?app_id=" + appId + "&game_id=" + gameId +
                "&game_token=" + gameToken + "&redirect_uri=" + redirectUri;
    }

    public static boolean isKwaiInstalled(Context context)
    {
        // The package counts as installed when getPackageInfo finds the hard-coded name;
        // NameNotFoundException means it is absent.
        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.smile.gifmaker",
                    0);
            if (packageInfo != null)
            {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e)
        {
        }
        return false;
    }
    public static int getAppVersionCode(Context context)
    {
        return getPackageVersionCode(context,context.getPackageName());
    }

    public static String getAppVersionName(Context context)
    {
        return getPackageVersionName(context,context.getPackageName());
    }

    @SuppressWarnings("deprecation")
    public static boolean hasPermission(Context context, String permission)
    {
        // Below API 23 permissions are granted at install time, so true is returned without a
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * filePath is treated as a directory and created if it is missing. The id goes into a
     * .deviceid file inside it, replacing any previous content. Without write permission nothing
     * is written, and other failures are only logged.
     */
    public static void saveDeviceIdToSdcard(Context context, String filePath, String deviceId)
    {
        if (!hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            return;
        }
        BufferedWriter bfWriter = null;
        try
        {
            File file = new File(filePath);
            if (!file.exists())
            {
                file.mkdirs();
            }

            file = new File(file, ".deviceid");
            if (!file.exists())
            {
                file.setWritable(true);
                file.createNewFile();
            }
            FileWriter fWriter = new FileWriter(file);

            bfWriter = new BufferedWriter(fWriter);
            bfWriter.write(deviceId);
        } catch (Exception e)
        {
            logError("SdcardUtil", e.toString());
        } finally
        {
            try
            {
                if (bfWriter != null)
                {
                    bfWriter.flush();
                    bfWriter.close();
                }
            } catch (Exception e)
            {
                logError("SdcardUtil", e.toString());
            }
        }
    }

    /**
     * Returns an empty string without read permission, and null when .deviceid is missing or
     * reading fails; otherwise it returns the file text.
     */
    public static String readDeviceIdFromSdcard(Context context, String filePath)
    {
        if (!hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE))
        {
            return "";
        }
        String deviceId = null;
        BufferedReader br = null;
        try
        {
            File file = new File(filePath, ".deviceid");

            if (!file.exists())
            {
                return null;
            }

            StringBuilder sb = new StringBuilder();

            FileReader fReader = new FileReader(file);
            br = new BufferedReader(fReader);

            String line = "";
            // Reading stops at end of file or at the first empty line, and the lines read are
            // joined without separators.
            while (!TextUtils.isEmpty((line = br.readLine())))
            {
                sb.append(line);
            }
            deviceId = sb.toString();
        } catch (Throwable e)
        {
            logError("SdcardUtil", e.toString());
        } finally
        {
            try
            {
                if (br != null)
                {
                    br.close();
                }
            } catch (Exception e)
            {
                logError("SdcardUtil", e.toString());
            }
        }
        return deviceId;
    }

    /**
     * 0 stands for an empty name or a failed lookup.
     */
    private static int getPackageVersionCode(Context context, String packageName)
    {
        if (packageName == null || packageName.length() == 0)
        {
            return 0;
        } else {
            try
            {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(packageName, 0);
                return pi.versionCode;
            } catch (Exception e)
            {
                Log.e("PackageUtil", e.getMessage());
                return 0;
            }
        }
    }

    /**
     * Returns null for an empty name, a failed lookup or an empty versionName.
     */
    private static String getPackageVersionName(Context context, String packageName)
    {
        String versionName = null;

        if (packageName == null || packageName.length() == 0)
        {
            return null;
        } else {
            try
            {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(packageName, 0);
                versionName = pi.versionName;
                if (TextUtils.isEmpty(versionName))
                {
                    return null;
                }
            } catch (Exception e)
            {
                Log.e("PackageUtil", e.getMessage());
            }
            return versionName;
        }
    }

    /**
     * Returns null when the package is not found; the GET_SIGNATURES flag makes the package
     * manager fill in the signatures.
     */
    private static Signature[] getPackageSignatures(Context context, String packageName)
    {
        if (packageName.length() == 0)
        {
            return null;
        }
        PackageInfo packageInfo = null;
        PackageManager packageManager = context.getPackageManager();
        try
        {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e)
        {
            Log.e("PackageUtil", e.getMessage());
            return null;
        }
        if (packageInfo == null)
        {
           return null;
        }
        return packageInfo.signatures;
    }
    /**
     * True only when the hard-coded package is installed and one of its signatures matches
     * targetSignature exactly. Each signature is taken as lowercased hex from toCharsString, and
     * any one match is enough. Returns false when the package is absent or no signatures can be
     * read.
     */
    public static boolean checkSignature(Context context)
    {
        if (isKwaiInstalled(context))
        {
            String targetSignature = "3082024f308201b8a00302010202044e269662300d06092a864886f70d0101050500306b310b300906035504061302434e3110300e060355040813076265696a696e673110300e060355040713076265696a696e6731133011060355040a130a686563616f2e696e666f31133011060355040b130a686563616f2e696e666f310e300c0603550403130563616f68653020170d3131303732303038343833345a180f32303636303432323038343833345a306b310b300906035504061302434e3110300e060355040813076265696a696e673110300e060355040713076265696a696e6731133011060355040a130a686563616f2e696e666f31133011060355040b130a686563616f2e696e666f310e300c0603550403130563616f686530819f300d06092a864886f70d010101050003818d003081890281810093bce2a30779500e3a3160ce5b557f3fa34df50df25ac1ae38c181c8ad94e4709d00afbc532d27ccfd4a92c8f1bd5b19c1f04f37b8230020035e33eb39de2d482ad4c043f251fb08007cb3eac4a348e140a817784195f0fbafc7480c90f76ef966d220abd9c4ab3d246276c98ce6d77a7fcc4f451ae89eb387d9bff521898d970203010001300d06092a864886f70d0101050500038181001ce4eb9f42d76dfc4e0f5da07bc3efae2cf98b47a39790d35407f3aeb6b554cadd65e84c7252046b3ab72b2dfc86f0892e28fee3e6e4e801093e3a4f29bc560762d33839ceb29385583ded64548f245977d61925543dda7ac3d34e8153a88f9846f446ff96d4877ad808280bbd7c43b9bf5feea3dd8d6bd179bc8cf29f949163";
            Signature[] signatures = getPackageSignatures(context, "com.smile.gifmaker");
            boolean success = false;
            if (signatures == null || signatures.length == 0)
            {
                Log.e("Kwai Open Sdk", "Get signature failed");
                return false;
            } else {
                for (int i = 0; i < signatures.length; i++)
                {
                    String sigStr = signatures[i].toCharsString();
                    if (targetSignature.equals(sigStr.toLowerCase()))
                    {
                        success = true;
                        break;
                    }
                }
                if (!success)
                {
                    Log.e("Kwai Open Sdk", "Signature check failed.");
                    return false;
                }
                return true;
            }
        } else {
            return false;
        }
    }

    public static int getKwaiApiLevel(Context context)
    {
        // Reads the integer meta-data key authorizationSdkVersionNumber from the same package; 0
        // when the package is missing, has no meta-data or lacks the key.
        try
        {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo("com.smile.gifmaker",
                    PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            int apiLevel = 0;
            if (bundle != null)
            {
                apiLevel = bundle.getInt("authorizationSdkVersionNumber", 0);
            }
            Log.i("Kwai Open Sdk","kwai api level is " + apiLevel);
            return apiLevel;
        } catch (PackageManager.NameNotFoundException e)
        {
            Log.e("Kwai Open Sdk","get kwai api level failed, " + e);
        }
        return 0;
    }

    public static String getDeviceId(Context context)
    {
        // A non-empty id from the listener wins; DeviceUtils is used otherwise, including when the
        // listener returns an empty string.
        if (globalConfigListener != null
                && !TextUtils.isEmpty(globalConfigListener.getDeviceId())
        ) {
            return globalConfigListener.getDeviceId();
        }
        return DeviceUtils.getDeviceId(context);
    }

    public static String getUserCenterUrl(int hasChange) {
        String host = ServerUrls.getOpenHost();
        // For example, hasChange 1 gives the open host followed by
        // /web/app/user/center?hasChange=1.
        host = host + "/web/app/user/center" + "?hasChange=" + hasChange;
        return host;
    }

    public static boolean isTestEnv() {
        // This and the three flags below are false while no listener is set.
        if (globalConfigListener != null) {
            return globalConfigListener.isTestEnv();
        }
        return false;
    }

    public static boolean needAntiAddiction() {
        if (globalConfigListener != null) {
            return globalConfigListener.needAntiAddiction();
        }
        return false;
    }

    public static boolean isCertRequired() {
        if (globalConfigListener != null) {
            return globalConfigListener.isCertRequired();
        }
        return false;
    }

    public static boolean isCertForce() {
        if (globalConfigListener != null) {
            return globalConfigListener.isCertForce();
        }
        return false;
    }

    public static void statistics(String eventName, HashMap<String, String> params) {

        // Dropped silently when no listener is set.
        if (globalConfigListener != null) {
            globalConfigListener.onStatistics(eventName, params);
        }
    }

    /**
     * Callers pass 1 for adult, 2 for not adult and 0 when nothing is stored for the game.
     */
    private static void notifyAdultResult(int isAdult) {
        if (globalConfigListener != null) {
            globalConfigListener.onGetAdultResult(isAdult);
        }
    }

    /**
     * Reads the platform's internal status_bar_height dimension id by reflection and converts it
     * to pixels; any failure is logged and 0 is returned.
     */
    public static int getStatusBarHeight(Context context) {

        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object dimen = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The static field holds the resource id, which is read through its string form.
            int resId = Integer.parseInt(field.get(dimen).toString());
            result = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            logError("get status bar height fail", e.getMessage());
        }
        return result;
    }


    /**
     * Each log helper forwards to the injected logger when one is set and to android.util.Log
     * otherwise; this one first turns a null message into an empty string.
     */
    public static void logVerbose(String tag, String msg)
    {
        if (null == msg)
        {
            msg = "";
        }
        if (logger == null)
        {
            Log.v(tag, msg);
        } else {
            logger.v(tag, msg);
        }
    }

    public static void logDebug(String tag, String msg)
    {
        if (null == msg)
        {
            msg = "";
        }
        if (logger == null)
        {
            Log.d(tag, msg);
        } else {
            logger.d(tag, msg);
        }
    }

    public static void logInfo(String tag, String msg)
    {
        if (null == msg)
        {
            msg = "";
        }
        if (logger == null)
        {
            Log.i(tag, msg);
        } else {
            logger.i(tag, msg);
        }
    }

    public static void logWarn(String tag, String msg)
    {
        if (logger == null)
        {
            Log.w(tag, msg);
        } else {
            logger.w(tag, msg);
        }
    }

    /**
     * Used by the network, file and payment helpers to record errors they catch.
     */
    public static void logError(String tag, String msg)
    {
        if (null == msg)
        {
            msg = "";
        }
        if (logger == null)
        {
            Log.e(tag, msg);
        } else {
            logger.e(tag, msg);
        }
    }

}
