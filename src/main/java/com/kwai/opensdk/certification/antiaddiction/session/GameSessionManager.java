/*
 * Calls the game login service's HTTP endpoints, reads and writes the SDK's local preference
 * files, and also serves as a small per-day play-time record. Each static request method checks
 * its inputs and for an active network, sends a form or GET request through CertificationManager2
 * with headers from buildHeaders, and parses a JSON reply whose "result" field counts as success
 * only when it is 1. Failures come back as negative local codes or the server's own code, and
 * getErrorMessage turns those into display text. Successful logins set the server clock through
 * LocalServerTimeManager and store the refresh token that getRefreshToken later returns. The
 * instance fields date and playTime round-trip through JSON and are dated against that server
 * clock.
 */
package com.kwai.opensdk.certification.antiaddiction.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.bind.BindResult;
import com.kwai.opensdk.certification.CertificationManager;
import com.kwai.opensdk.certification.CertificationManager2;
import com.kwai.opensdk.common.LocalServerTimeManager;
import com.kwai.opensdk.common.ServerUrls;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.util.DeviceUtils;
import com.kwai.opensdk.common.util.NetworkUtils;
import com.kwai.opensdk.live.LiveInfo;
import com.kwai.opensdk.login.LoginResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Instances hold one day's play record; every other member is static and cannot read or change
 * those instance fields.
 */
public class GameSessionManager {
    /**
     * Day the play time belongs to, as yyyyMMdd text taken from server time by refreshDate; when
     * empty or null, isDateToday answers false.
     */
    private String date;
    /**
     * Play time for that day; this class only stores what setPlayTime or the JSON constructor
     * supplies, with no unit of its own.
     */
    private long playTime;

    public GameSessionManager() {
    }

    /**
     * Reads the two keys toJson writes; a missing "date" becomes an empty string and a missing
     * "play_time" becomes 0, so an empty object yields a record that isDateToday rejects.
     */
    public GameSessionManager(JSONObject json) {
        date = json.optString("date");
        playTime = json.optLong("play_time");
    }


    /**
     * Posts the kwai code to the bind endpoint and returns the server's result and message
     * unchanged. An empty argument gives -1001 and no network gives -1000 with no request sent; an
     * empty body or unparsable JSON falls through to -10002. The ids and token go in the query
     * string, the code in the body.
     */
    public static  BindResult verifyBindCode(Context context, String identifier, String kwaiCode, String gameId, String token) {
        BindResult result = new BindResult();
        if (TextUtils.isEmpty(identifier)
                || TextUtils.isEmpty(kwaiCode)
                || TextUtils.isEmpty(gameId)
                || TextUtils.isEmpty(token)) {
            result.setErrorCode(-1001);
            return result;
        }
        // A null network type name is treated as offline and stops here, before headers are built
        // or a request is sent.
        if (NetworkUtils.getActiveNetworkTypeName(context) == null) {
            result.setErrorCode(-1000);
            return result;
        }
        String connectUrl = ServerUrls.getOpenHost() + "/game/bind?platform=ks&app_id=" + identifier+ "&game_id=" + gameId + "&game_token=" + token;
        Map<String, String> params = new HashMap<>(1);
        params.put("code", kwaiCode);
        String responseBody = CertificationManager2.postFormJson(connectUrl, params, buildHeaders(context));
        if (!TextUtils.isEmpty(responseBody)) {
            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                // A reply without "result" reads as 0, which getErrorMessage shows as the
                // server-error text, so a parsable but incomplete reply is never taken as success.
                int resultCode = jsonObject.optInt("result", 0);
                String errorMsg = jsonObject.optString("error_msg");
                result.setErrorCode(resultCode);
                result.setErrorMsg(errorMsg);
                // Returning here skips the -10002 fallback, which only empty or unparsable bodies
                // reach.
                return result;
            } catch (Throwable throwable) {
                CertificationManager2.logError("GameTokenManager", " verificationGameToken " + throwable.toString());
            }
        }
        result.setErrorCode(-10002);
        return result;

    }

    /**
     * 通过refresh_token兑换game_token
     */
    public static GameToken exchangeRefreshToken(Context context, String identifier, String gameId, String refresh, boolean isVertical, boolean isIdCardMask) {
        // Unlike the methods that return a result object, this one reports every failure (missing
        // input, no network, an empty or bad reply, or a result other than 1) as null, so callers
        // cannot tell the causes apart.
        if (TextUtils.isEmpty(identifier)
                || TextUtils.isEmpty(gameId)
                || TextUtils.isEmpty(refresh)) {
            // The log line carries the raw refresh token and is written only when isTestEnv
            // returns true.
            if (CertificationManager2.isTestEnv()) {
                CertificationManager2.logError("GameTokenManager", " appId is " + identifier + " gameId " + gameId + " refreshToken " + refresh);
            }
            return null;
        }
        if (NetworkUtils.getActiveNetworkTypeName(context) == null) {
            return null;
        }
        String connectUrl = ServerUrls.getOpenHost() + "/game/refresh_token";
        Map<String, String> params = new HashMap<>(3);
        params.put("app_id", identifier);
        params.put("game_id", gameId);
        params.put("refresh_token", refresh);
        // Sent with postForm rather than postFormJson; all three values go in the form body and
        // none in the query string.
        String responseBody = CertificationManager2.postForm(connectUrl, params, buildHeaders(context));
        if (!TextUtils.isEmpty(responseBody)) {
            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                int resultCode = jsonObject.optInt("result", 0);

                if (resultCode == 1) {
                    String gameToken = jsonObject.optString("game_token");
                    String tokenSign = jsonObject.optString("token_sign");
                    long timeStamp = jsonObject.optLong("ts");
                    // Server time is set before the token is built, so later date checks such as
                    // isDateToday use this timestamp; a missing "ts" passes 0.
                    LocalServerTimeManager.getInstance().initServerTime(context, timeStamp);
                    // The caller's isVertical and isIdCardMask flags go into the token with the
                    // refreshed values, and the gameId is the one passed in, not one read from the
                    // reply.
                    return new GameToken(gameId, gameToken, tokenSign, isVertical, isIdCardMask, true);
                }

            } catch (Throwable throwable) {
                CertificationManager2.logError("GameTokenManager", " verificationGameToken " + throwable.toString());
            }
        }
        return null;
    }

    /**
     * 重新通过游戏通行token获取登录信息，主要用获取直播授权的Service-Token
     */
    public static LiveInfo requestLiveAuth(Context context, String identifier, String gameId, String token, String kwaiCode, boolean isAnchor) {
        // Only identifier and kwaiCode are checked; gameId and token go into the query string as
        // given, so a null one appears there as the text "null".
        LiveInfo result = new LiveInfo();
        if (TextUtils.isEmpty(identifier)
                || TextUtils.isEmpty(kwaiCode)) {
            result.setErrorCode(-1001);
            return result;
        }
        if (NetworkUtils.getActiveNetworkTypeName(context) == null) {
            result.setErrorCode(-1000);
            return result;
        }
        // isAnchor selects between the live and the watch-live auth path; the query parameters are
        // the same for both.
        String connectUrl = isAnchor ? ServerUrls.getOpenHost() + "/game/live/auth?platform=ks&app_id=" + identifier+ "&game_id=" + gameId + "&game_token=" + token : ServerUrls.getOpenHost() + "/game/watch-live/auth?platform=ks&app_id=" + identifier+ "&game_id=" + gameId + "&game_token=" + token;
        Map<String, String> params = new HashMap<>(1);
        params.put("code", kwaiCode);
        String responseBody = CertificationManager2.postFormJson(connectUrl, params, buildHeaders(context));

        if (!TextUtils.isEmpty(responseBody)) {
            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                int resultCode = jsonObject.optInt("result", 0);
                String errorMsg = jsonObject.optString("error_msg");
                result.setErrorCode(resultCode);
                result.setErrorMsg(errorMsg);
                // Error code and message are set before this check, so on success getErrorCode is
                // 1; the user fields are filled only for result 1 and are empty strings when
                // absent from the reply.
                if (resultCode == 1) {
                    result.setUserId(jsonObject.optString("uid"));
                    result.setServiceToken(jsonObject.optString("service_token"));
                    result.setSsecurity(jsonObject.optString("ssecurity"));
                    result.setUserIcon(jsonObject.optString("user_head"));
                    result.setUserGender(jsonObject.optString("user_gender"));
                    result.setUserName(jsonObject.optString("user_name"));
                }
                return result;
            } catch (Throwable throwable) {
                CertificationManager2.logError("GameTokenManager", " verificationGameToken " + throwable.toString());
            }
        }
        result.setErrorCode(-10002);
        return result;
    }

    /**
     * 刷新游戏通行token，主要用获取直播授权的Service-Token
     */
    public static LiveInfo refreshGameToken(Context context, String identifier, String gameId, String token, boolean isAnchor) {
        // Always returns a LiveInfo: -1001 for a missing argument, -1000 when offline, -10002 for
        // an empty or unparsable reply, and otherwise the server's result, with user fields filled
        // when it is 1.
        LiveInfo result = new LiveInfo();
        if (TextUtils.isEmpty(identifier)
                || TextUtils.isEmpty(gameId)
                || TextUtils.isEmpty(token)) {
            result.setErrorCode(-1001);
            return result;
        }
        if (NetworkUtils.getActiveNetworkTypeName(context) == null) {
            result.setErrorCode(-1000);
            return result;
        }
        // Needs no kwai code, unlike requestLiveAuth; isAnchor again picks the live or watch-live
        // token path.
        String connectUrl = isAnchor ? ServerUrls.getOpenHost() + "/game/live/token" : ServerUrls.getOpenHost() + "/game/watch-live/token";
        Map<String, String> params = new HashMap<>(3);
        params.put("app_id", identifier);
        params.put("game_id", gameId);
        params.put("game_token", token);
        // Sent as a GET, unlike the live-auth call; the params map goes to httpGet instead of into
        // a form body.
        String responseBody = CertificationManager2.httpGet(connectUrl, params, buildHeaders(context));
        if (!TextUtils.isEmpty(responseBody)) {
            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                int resultCode = jsonObject.optInt("result", 0);
                String errorMsg = jsonObject.optString("error_msg");
                result.setErrorCode(resultCode);
                result.setErrorMsg(errorMsg);
                if (resultCode == 1) {
                    result.setUserId(jsonObject.optString("uid"));
                    result.setServiceToken(jsonObject.optString("service_token"));
                    result.setSsecurity(jsonObject.optString("ssecurity"));
                    result.setUserIcon(jsonObject.optString("user_head"));
                    result.setUserGender(jsonObject.optString("user_gender"));
                    result.setUserName(jsonObject.optString("user_name"));
                }
                return result;
            } catch (Throwable throwable) {
                CertificationManager2.logError("GameTokenManager", " verificationGameToken " + throwable.toString());
            }
        }
        result.setErrorCode(-10002);
        return result;
    }

    /**
     * 完成登录
     */
    public static LoginResult loginWithCode(Context context, String identifier, String kwaiCode, boolean isVertical, boolean isIdCardMask) {
        // Follows the same code scheme as the other request methods: -1001, -1000 and -10002 are
        // set locally, and anything else is the server's result.
        LoginResult result = new LoginResult();
        if (TextUtils.isEmpty(identifier)
                || TextUtils.isEmpty(kwaiCode)) {
            result.setErrorCode(-1001);
            return result;
        }
        if (NetworkUtils.getActiveNetworkTypeName(context) == null) {
            result.setErrorCode(-1000);
            return result;
        }
        String connectUrl = ServerUrls.getOpenHost() + "/game/login?platform=ks&app_id=" + identifier;
        Map<String, String> params = new HashMap<>(1);
        params.put("code", kwaiCode);
        String responseBody = CertificationManager2.postFormJson(connectUrl, params, buildHeaders(context));

        if (!TextUtils.isEmpty(responseBody)) {
            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                int resultCode = jsonObject.optInt("result", 0);
                String errorMsg = jsonObject.optString("error_msg");
                result.setErrorCode(resultCode);
                result.setErrorMsg(errorMsg);
                // On success, three steps run in order: server time is set from "ts", a GameToken
                // is built from the reply's game id, token and signature (the signature defaults
                // to empty), and the refresh token is stored under app name "kwai".
                if (resultCode == 1) {
                    long timeStamp = jsonObject.optLong("ts");
                    LocalServerTimeManager.getInstance().initServerTime(context, timeStamp);
                    GameToken gameToken = new GameToken(jsonObject.optString("game_id"), jsonObject.optString("game_token"), jsonObject.optString("token_sign", ""), false, false);
                    result.setGameToken(gameToken);
                    // saveRefreshToken ignores an empty value, so a reply without "refresh_token"
                    // leaves any token stored earlier in place.
                    saveRefreshToken(context, jsonObject.optString("refresh_token"), "kwai");
                }
                return result;
            } catch (Throwable throwable) {
                CertificationManager2.logError("GameTokenManager", " verificationGameToken " + throwable.toString());
            }
        }
        result.setErrorCode(-10002);
        return result;
    }
    /**
     * Needs only the app id, which is posted as a form field rather than in the query string;
     * results use the same codes as loginWithCode.
     */
    public static LoginResult loginAnonymously(Context context, String identifier, boolean isVertical) {
        LoginResult result = new LoginResult();
        if (TextUtils.isEmpty(identifier)){
            result.setErrorCode(-1001);
            return result;
        }
        if (NetworkUtils.getActiveNetworkTypeName(context) == null){
            result.setErrorCode(-1000);
            return result;
        }
        String connectUrl = ServerUrls.getOpenHost() + "/game/anonymous";
        Map<String, String> params = new HashMap<>(1);
        params.put("app_id", identifier);
        String responseBody = CertificationManager2.postForm(connectUrl, params, buildHeaders(context));
        if (!TextUtils.isEmpty(responseBody)) {
            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                int resultCode = jsonObject.optInt("result", 0);
                String errorMsg = jsonObject.optString("error_msg");
                result.setErrorCode(resultCode);
                result.setErrorMsg(errorMsg);
                // Same success steps as loginWithCode: server time from "ts" first, then the
                // token, then the refresh token stored under "kwai".
                if (resultCode == 1) {
                    long timeStamp = jsonObject.optLong("ts");
                    LocalServerTimeManager.getInstance().initServerTime(context, timeStamp);
                    GameToken gameToken = new GameToken(jsonObject.optString("game_id"), jsonObject.optString("game_token"), jsonObject.optString("token_sign", ""), !isVertical, isVertical);
                    saveRefreshToken(context, jsonObject.optString("refresh_token"), "kwai");
                    result.setGameToken(gameToken);
                }
                return result;
            } catch (Throwable throwable) {
                CertificationManager2.logError("GameTokenManager", " verificationGameToken " + throwable.toString());
            }
        }
        result.setErrorCode(-10002);
        return result;
    }

    /**
     * A non-empty message always wins over the code. Otherwise local codes and listed server codes
     * map to string resources, -1 maps to an empty string, and any other code is put into the
     * generic login-error text. For example, code 0 with an empty message, as a reply without
     * "result" produces, gives the server-error resource.
     */
    public static String getErrorMessage(int errorCode, String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            return errorMsg;
        }
        if (errorCode == -1000) {
            // Resources are looked up through KwaiAPIFactory.getContext() rather than a context
            // passed in, so that factory must already hold a context.
            return CertificationManager2.getStringRes(KwaiAPIFactory.getContext(), "kwai_opensdk_check_network");
        } else if (errorCode == -1001) {
            return CertificationManager2.getStringRes(KwaiAPIFactory.getContext(), "kwai_opensdk_http_error_param");
        } else if (errorCode == -10002) {
            return CertificationManager2.getStringRes(KwaiAPIFactory.getContext(), "kwai_opensdk_http_timeout");
        } else if (errorCode == 0) {
            return CertificationManager2.getStringRes(KwaiAPIFactory.getContext(), "kwai_opensdk_server_error");
        } else if (errorCode == -1003) {
            return CertificationManager2.getStringRes(KwaiAPIFactory.getContext(), "kwai_opensdk_no_token");
        } else if (errorCode == -1004) {
            return CertificationManager2.getStringRes(KwaiAPIFactory.getContext(), "kwai_opensdk_token_expired");
        } else if (errorCode == 100200100) {
            return CertificationManager2.getStringRes(KwaiAPIFactory.getContext(), "kwai_opensdk_server_error_param");
        } else if (errorCode == 100200500) {
            return CertificationManager2.getStringRes(KwaiAPIFactory.getContext(), "kwai_opensdk_server_inner_error");
        } else if (errorCode == 100201000) {
            return CertificationManager2.getStringRes(KwaiAPIFactory.getContext(), "kwai_opensdk_server_bind_error");
        } else if (errorCode == 100201001) {
            return CertificationManager2.getStringRes(KwaiAPIFactory.getContext(), "kwai_opensdk_server_login_expired");
        } else if (errorCode == 100201101) {
            return CertificationManager2.getStringRes(KwaiAPIFactory.getContext(), "kwai_opensdk_bind_fail_has_bind_ther_account");
        } else if (errorCode == 100201102) {
            return CertificationManager2.getStringRes(KwaiAPIFactory.getContext(), "kwai_opensdk_bind_fail_this_account_has_bind");
        } else if (errorCode == 100202000) {
            return CertificationManager2.getStringRes(KwaiAPIFactory.getContext(), "kwai_opensdk_login_user_error");
        } else if (errorCode == 100202001) {
            return CertificationManager2.getStringRes(KwaiAPIFactory.getContext(), "kwai_opensdk_login_user_expired");
        } else if (errorCode == -1) {
            return "";
        } else {
            // The fallback resource is used as a format string with the code as text; for code 42,
            // "42" fills its placeholder.
            return String.format(CertificationManager2.getStringRes(KwaiAPIFactory.getContext(), "kwai_opensdk_login_error"), errorCode + "");
        }
    }
    /**
     * Builds a new header map from device and package details on each call; every request method
     * in this class passes its result to CertificationManager2.
     */
    private static Map<String, String> buildHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("device-id", CertificationManager2.getDeviceId(context));
        headers.put("os-version", Build.VERSION.RELEASE);
        headers.put("device-model", DeviceUtils.getDeviceModel());
        // Reads the network type again; the value from the caller's earlier offline check is not
        // passed in.
        headers.put("network-type", NetworkUtils.getActiveNetworkTypeName(context));
        headers.put("sdk-version", CertificationManager.appIdentifier);
        headers.put("app-version", CertificationManager2.getAppVersionName(context));
        // Appending "" turns a null package name into the text "null" and the int version code
        // into its decimal text.
        headers.put("package", context.getPackageName() + "");
        headers.put("app-version-code", CertificationManager2.getAppVersionCode(context) + "");
        headers.put("os", "android");
        headers.put("user-agent", "game-cloud-sdk");
        headers.put("channel",  "ks");
        return headers;
    }

    //设备id
    public static void saveDeviceId(Context context,String deviceId) {
        // Uses the fixed file "all_in_sdk" under key "DeviceId", whatever the app name; unlike the
        // other save methods, context must be non-null since nothing checks it.
        SharedPreferences preference = context.getSharedPreferences("all_in_sdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("DeviceId", deviceId);
        // commit writes to disk synchronously on the calling thread before returning.
        edit.commit();
    }

    //退出时间
    public static void saveRelaxTime(Context context, String userId, long relaxTime, String appName) {
        if (context != null) {
            // Stored under key "relaxTime" plus the user id in "<appName>_open_sdk_store", the same
            // file and key getRelaxTime reads. For app name "kwai" and user id "u1", the file is
            // "kwai_open_sdk_store" and the key is "relaxTimeu1".
            SharedPreferences preference = context.getSharedPreferences(appName + "_open_sdk_store", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preference.edit();
            edit.putLong("relaxTime" + userId, relaxTime);
            edit.commit();
        }
    }

    /**
     * The refresh token lives in "<appName>_open_sdk", a file separate from the per-user "_store"
     * file. A null context or empty value writes nothing.
     */
    public static void saveRefreshToken(Context context, String refresh, String appName) {
        if (context != null && !TextUtils.isEmpty(refresh)) {
            SharedPreferences preference = context.getSharedPreferences(appName + "_open_sdk", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preference.edit();
            edit.putString("refreshToken", refresh);
            edit.commit();
        }
    }

    //上次状态
    public static void saveLastStatus(Context context, String userId, String status, String appName) {
        if (context != null) {
            // Shares the per-user "<appName>_open_sdk_store" file with the relax time, the
            // game-show flag and the values that getUserGameTime and isAdults read; each key is a
            // fixed prefix plus the user id, so a null userId gives the suffix "null".
            SharedPreferences preference = context.getSharedPreferences(appName + "_open_sdk_store", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preference.edit();
            edit.putString("lastStatus" + userId, status);
            edit.commit();
        }
    }

    //游戏是否在前台
    public static void saveGameShow(Context context, String userId, boolean show, String appName) {
        if (context != null) {
            SharedPreferences preference = context.getSharedPreferences(appName + "_open_sdk_store", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preference.edit();
            edit.putBoolean("gameShow" + userId, show);
            edit.commit();
        }
    }

    /**
     * Reads what saveRefreshToken wrote; an empty stored value is reported as null, just like a
     * missing one or a null context.
     */
    public static String getRefreshToken(Context context,String appName) {
        if (context != null) {
            SharedPreferences preference = context.getSharedPreferences(appName + "_open_sdk", Context.MODE_PRIVATE);
            String refresh = preference.getString("refreshToken",null);
            if(!TextUtils.isEmpty(refresh)){
                return refresh;

            }
        }
        return null;
    }
    /**
     * Returns an empty string, not null, when context is null or nothing non-empty is stored under
     * "userGameTime" plus the user id.
     */
    public static String getUserGameTime(Context context,String userId, String appName) {
        if (context != null) {
            SharedPreferences preference = context.getSharedPreferences(appName + "_open_sdk_store", Context.MODE_PRIVATE);
            String userGameTime = preference.getString("userGameTime" + userId,null);
            if(!TextUtils.isEmpty(userGameTime)){
                return userGameTime;

            }
        }return "";
    }

    /**
     * Fetches the user name with a GET to the user-info endpoint. Every failure path (missing
     * argument, no network, empty or unparsable body) returns an empty string, and "result" is
     * never read, so an error reply without "user_name" also yields an empty string.
     */
    public static String getUserName(Context context, String identifier, String gameId, String token) {
        if (TextUtils.isEmpty(identifier)
                || TextUtils.isEmpty(gameId)
                || TextUtils.isEmpty(token)) {
            if (CertificationManager2.isTestEnv()) {
                CertificationManager2.logError("GameTokenManager", " appId is " + identifier + " gameId " + gameId + " gameToken " + token);
            }
            return "";
        }
        if (NetworkUtils.getActiveNetworkTypeName(context) == null) {
            return "";
        }
        String connectUrl = ServerUrls.getOpenHost() + "/game/user_info";
        Map<String, String> params = new HashMap<>(3);
        params.put("app_id", identifier);
        params.put("game_id", gameId);
        params.put("game_token", token);
        String responseBody = CertificationManager2.httpGet(connectUrl, params, buildHeaders(context));
        String userName = "";
        if (!TextUtils.isEmpty(responseBody)) {
            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                userName = jsonObject.optString("user_name", "");

            } catch (Throwable throwable) {
                CertificationManager2.logError("GameTokenManager", " verificationGameToken " + throwable.toString());
            }
        }else {
            userName = "";
        }
        return userName;
    }

    /**
     * Returns 0 both when context is null and when nothing was stored for this user id.
     */
    public static long getRelaxTime(Context context,
                                    String userId,
                                    String appName) {
        if (context != null) {
            SharedPreferences preference = context.getSharedPreferences(appName + "_open_sdk_store", Context.MODE_PRIVATE);
            return preference.getLong("relaxTime" + userId,0);
        }
        return 0L;
    }


    /**
     * Returns silently on a null context, missing ids or token, or no network, and discards the
     * response, so callers learn nothing about the outcome.
     */
    public static void logout(Context context, String appId, String gameId, String gameToken) {
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(gameId)) {
            return;
        }
        if (TextUtils.isEmpty(gameToken)) {
            return;
        }
        if (NetworkUtils.getActiveNetworkTypeName(context) == null) {
            return;
        }
        String connectUrl = ServerUrls.getOpenHost() + "/game/logout";
        Map<String, String> params = new HashMap<>(3);
        params.put("app_id", appId);
        params.put("game_id", gameId);
        params.put("game_token", gameToken);
        CertificationManager2.postForm(connectUrl, params, buildHeaders(context));
    }
    /**
     * Returns false when context is null or no flag was stored for this user id.
     */
    public static boolean isAdults(Context context,
                                   String userId,String appName) {
        if (context != null) {
            SharedPreferences preference = context.getSharedPreferences(appName + "_open_sdk_store", Context.MODE_PRIVATE);
            return preference.getBoolean("isAdults" + userId,false);
        }
        return false;
    }
    /**
     * Writes the same two keys that the JSONObject constructor reads, so a record survives a round
     * trip; any exception from put yields null instead.
     */
    public final JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("date", date);
            json.put("play_time", playTime);
            return json;
        } catch (Throwable e) {
            return null;
        }
    }

    public final void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public final long getPlayTime() {
        return this.playTime;
    }

    /**
     * Compares the stored day with the current server time formatted the same way, in the device's
     * default time zone through SimpleDateFormat; a date stamped by refreshDate stays today until
     * the formatted server time reaches the next day.
     */
    public final boolean isDateToday() {
        if (TextUtils.isEmpty(this.date)) {
            return false;
        } else {
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
            // Uses the same LocalServerTimeManager instance that the login and token-refresh
            // methods set through initServerTime.
            String today = sDateFormat.format(new Date(LocalServerTimeManager.getInstance().getServerTime(false)));
            return today.equals(this.date);
        }
    }

    /**
     * Stamps the record with the current server-time date but leaves playTime as it is, so
     * starting a new day's count also needs a setPlayTime call.
     */
    public final void refreshDate() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
        this.date = sDateFormat.format(new Date(LocalServerTimeManager.getInstance().getServerTime(false)));
    }
}
