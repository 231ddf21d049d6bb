/*
 * Turns login, logout, payment and real-name outcomes into SDKReport analytics events and into
 * callbacks on the listeners held by UserManager and PayManager. checkUserInfo is the login entry
 * point. It either parses the given userInfo directly or posts it to the login URL on an AsyncTask
 * worker, and parseLoginResult then saves the session, sets the login status and reports. Status
 * changes and reports happen on the calling thread. Each listener call is wrapped in a Runnable
 * handed to ThreadUtil.executeUI. All mutable state lives in the managers; the class itself holds
 * only its single instance.
 */
package com.kwai.opensdk.allin.internal.server;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.opensdk.allin.client.Code;
import com.kwai.opensdk.allin.client.enums.LoginStatusType;
import com.kwai.opensdk.allin.client.listener.AllInPayListener;
import com.kwai.opensdk.allin.client.listener.AllInRealNameListener;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;
import com.kwai.opensdk.allin.client.listener.SdkInnerConnectListener;
import com.kwai.opensdk.allin.client.model.AccountModel;
import com.kwai.opensdk.allin.client.model.PayModel;
import com.kwai.opensdk.allin.client.model.PayResultModel;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.log.SDKReport;
import com.kwai.opensdk.allin.internal.manager.OkHttpManager;
import com.kwai.opensdk.allin.internal.manager.SessionManager;
import com.kwai.opensdk.allin.internal.plugins.PayManager;
import com.kwai.opensdk.allin.internal.plugins.UserManager;
import com.kwai.opensdk.allin.internal.push.PushImpl;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.allin.internal.utils.DataUtil;
import com.kwai.opensdk.allin.internal.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 请登陆服务器，获取登录回调
 */
public class AllInServer {
    public static final String TAG = "SERVER";
    /**
     * Created eagerly, and the constructor is private, so getInstance is the only way to reach
     * this object.
     */
    private static final AllInServer server = new AllInServer();

    private AllInServer() {
    }

    public static AllInServer getInstance() {
        return server;
    }

    /**
     * 检查 userInfo
     *
     * @param channel
     * @param userInfo
     */
    public void checkUserInfo(final String channel, final String userInfo, boolean isSwitchAccount) {
        // With no inner listener, login success and server failure reach only the user listener
        // from UserManager.
        checkUserInfo(channel, userInfo, isSwitchAccount, null);
    }

    /**
     * 检查 userInfo
     *
     * @param channel
     * @param userInfo
     */
    public void checkUserInfo(final String channel, final String userInfo, final boolean isSwitchAccount, final SdkInnerConnectListener sdkListener) {

        // A null network type counts as offline: the call fails at once through onLoginFail with
        // ERROR_NO_NETWORK and no request is sent.
        String netWorkType = NetworkUtil.getNetWorkType(GlobalData.getContext());
        //没有网络
        if (netWorkType == null) {
            onLoginFail(Code.ERROR_NO_NETWORK, "net error");
            return;
        }

        // For channel "ks" no request is made and userInfo itself is parsed as the server result,
        // synchronously on the caller's thread. It must therefore already carry result, game_id,
        // game_token and token_sign.
        if ("ks".equals(channel)) {
            parseLoginResult(userInfo, userInfo, isSwitchAccount, sdkListener);
            return;
        }

        // The request runs on AsyncTask's shared executor, so on this path parseLoginResult, its
        // reports and its status changes all run on that worker thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("platform", channel);
                params.put("app_id", (String) GlobalData.getProperties().get("kwai_app_id"));

                // userInfo is sent unchanged as the JSON body, while platform and app_id go into
                // the query string through buildUrl.
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), userInfo);
                Request.Builder requestBuilder = OkHttpManager.getDefaultRequestBuild()
                        .post(body)
                        .url(OkHttpManager.buildUrl(Constant.getLoginUrl(), params));

                String jsonString = null;

                try {
                    Call call = OkHttpManager.getOkHttpClient(null).newCall(requestBuilder.build());
                    Response response = call.execute();
                    // Only a successful response yields a body. On any other status code the
                    // response is closed and jsonString stays null, and a thrown exception is
                    // logged and also leaves it null.
                    if (null != response && response.isSuccessful()) {
                        jsonString = response.body().string();
                    } else if (null != response) {
                        Flog.e(TAG, "登录失败:" + response.code() + "  " + response.message());
                        response.close();
                    }
                } catch (final Exception e) {
                    Flog.e(TAG, e.getMessage());
                    Flog.logException(e);
                }
                // Reached on every path, so a failed request still ends in onLoginFail with
                // LOGIN_FAIL_SERVER_ERROR through the empty check in parseLoginResult.
                parseLoginResult(jsonString, userInfo, isSwitchAccount, sdkListener);
            }
        });
    }

    /**
     * userInfo is read here only for the report type: "2" when loginByRefreshToken is true,
     * otherwise "1". If userInfo does not parse, the flag stays false and parsing of the result
     * goes on.
     */
    private void parseLoginResult(String jsonStr, String userInfo, boolean isSwitchAccount, SdkInnerConnectListener listener) {
        // 是否通过 refreshToken 来登录
        boolean isLoginByRefreshToken = false;
        try {
            // userInfo 是 JSON 类型
            JSONObject userInfoJson = new JSONObject(userInfo);
            isLoginByRefreshToken = userInfoJson.optBoolean("loginByRefreshToken");
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }

        // A null or empty result fails before any JSON parsing. The push token is not reported and
        // the inner listener is not called.
        if (TextUtils.isEmpty(jsonStr)) {
            onLoginFail(Code.LOGIN_FAIL_SERVER_ERROR, "result is null userInfo:" + userInfo);// 服务器返回空
            return;
        }

        AccountModel model = null;
        final int resultCode;
        final String msg;
        String gameToken = "";
        String gameid = "";
        String tokenSign = "";
        long ts = 0;

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // getInt and getString throw JSONException when result is missing, or on success when
            // game_id, game_token or token_sign is missing. That moves the flow to
            // LOGIN_FAIL_JSON_ERROR. ts is optional and falls back to 0.
            resultCode = jsonObject.getInt("result");
            msg = jsonObject.isNull("error_msg") ? "" : jsonObject.getString("error_msg");
            if (resultCode == Code.SERVER_SUCCESS) {
                gameid = jsonObject.getString("game_id");
                gameToken = jsonObject.getString("game_token");
                tokenSign = jsonObject.getString("token_sign");
                ts = jsonObject.optLong("ts");
                model = new AccountModel();
                model.setSdkUserId(gameid);
                model.setSdkToken(gameToken);
                model.setSdkTokenSign(tokenSign);
                // The raw userInfo is attached as the model's extension only in debug builds.
                if (Constant.DEBUG) {
                    model.setExtension(userInfo);
                }
                // The session is saved and the status set to LOGIN_SUCCESSED before the success
                // report and before any listener hears of the login.
                UserManager.getInstance().saveSession(model);
                UserManager.getInstance().setLoginStatus(LoginStatusType.LOGIN_SUCCESSED);

                Map<String, String> map = new HashMap<>();
                map.put("result", "1");
                map.put("type", isLoginByRefreshToken ? "2" : "1");
                SDKReport.report("allin_sdk_login", map);

                SessionManager.onLoginSuccess();
                // The inner listener hears of success synchronously on the current thread, ahead
                // of the user listener, and receives the app id, game id, token and ts.
                if (listener != null) {
                    listener.onLoginSuccess((String) GlobalData.getProperties().get("kwai_app_id"), gameid, gameToken, ts);
                }
                // When an inner listener is present, canCallSuccessToCp decides whether the flow
                // goes on; false returns here, skipping PushImpl.reportToken and the user
                // callback. With no inner listener the flow always goes on.
                if ((listener != null && listener.canCallSuccessToCp()) || listener == null) {
                    // do nothing here
                } else {
                    return;
                }
            } else {
                // A non-success server code is reported as "2010", sets NONE_LOGIN and leaves
                // model null. The user listener later gets onError with the server's code and
                // error_msg, for example onError(500, "") when error_msg is null.
                Map<String, String> map = new HashMap<>();
                map.put("result", "2010");
                map.put("type", isLoginByRefreshToken ? "2" : "1");
                SDKReport.report("allin_sdk_login", map);

                UserManager.getInstance().setLoginStatus(LoginStatusType.NONE_LOGIN);
            }
        } catch (final JSONException e) {
            // JSON errors go through onLoginFail instead, which resets status, reports the failure
            // and calls onError. The push token is not reported on this path.
            Flog.d(TAG, "json error:" + jsonStr);
            Flog.logException(e);
            e.printStackTrace();
            onLoginFail(Code.LOGIN_FAIL_JSON_ERROR, "Server result JSON error");
            return;
        }
        final AccountModel finalModel = model;

        // 上报push sdk
        PushImpl.reportToken();
        Flog.d("登录", "登入结束，是否成功:" + (resultCode == Code.SERVER_SUCCESS) + " 是否是切换帐号：" + isSwitchAccount + " deviceId:" + DataUtil.getDeviceId());
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                AllInUserListener allInUserListener = UserManager.getInstance().getUserListener();
                if (allInUserListener != null) {
                    Flog.d("login", "call listener");
                    // A non-null model means success, and isSwitchAccount picks onSwitchAccount
                    // over onSuccess. A null model means the server reported a failure.
                    if (finalModel != null) {
                        if (isSwitchAccount) {
                            allInUserListener.onSwitchAccount(finalModel);
                        } else {
                            allInUserListener.onSuccess(finalModel);
                        }
                    } else {
                        allInUserListener.onError(resultCode, msg);
                    }
                }
            }
        });
    }

    public void onLoginFail(final int code, final String msg) {
        // The status is reset before reporting and before the UI callback. Cancel codes are
        // reported as "100" with a fixed message instead of the real code and msg, but the
        // listener still receives the real code and msg.
        UserManager.getInstance().setLoginStatus(LoginStatusType.NONE_LOGIN);

        if (code == Code.LOGIN_FAIL_CANCEL || code == Code.LOGIN_FAIL_CANCEL_SWITCH) {
            Map<String, String> map = new HashMap<>();
            map.put("result", "100");
            map.put("error_msg", "cancel by user");
            SDKReport.report("allin_sdk_login", map);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("result", String.valueOf(code));
            map.put("error_msg", msg);
            SDKReport.report("allin_sdk_login", map);
        }

        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                AllInUserListener errorLoginListener = UserManager.getInstance().getUserListener();
                if (null != errorLoginListener) {
                    errorLoginListener.onError(code, msg);
                }
            }
        });
    }

    // 支付失败回调
    public void onPayFail(final int code, final String msg) {
        // The report below is sent at once on the calling thread, while the listener work waits in
        // the Runnable. Code 3023 starts real-name registration and leaves the pending pay in
        // place, which onRealNameResult checks through hasPendingPay. Every other code clears the
        // pending pay and then calls the pay listener's onError.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (3023 == code) {
                    UserManager.getInstance().realNameRegister(null);
                } else {
                    PayManager.getInstance().clearPendingPay();
                    final AllInPayListener errorPayListener = PayManager.getInstance().getPayListener();
                    if (null != errorPayListener) {
                        errorPayListener.onError(code, msg);
                    }
                }
            }
        });

        //上报
        if (code == 3003) {
            Map<String, String> map = new HashMap<>();
            map.put("result", "100");
            map.put("error_msg", "cancel by user");
            SDKReport.report("allin_sdk_pay", map);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("result", String.valueOf(code));
            map.put("error_msg", msg);
            SDKReport.report("allin_sdk_pay", map);
        }
    }

    // 服务器验证返回失败
    public void checkOrderInfo(final int code, PayModel info) {
        // Reports result "2" with the order id wrapped in a JSON extension, then calls the pay
        // listener's onError with the given code and the fixed message "error". If building the
        // extension fails, the failure is logged and the report is sent without it.
        Map<String, String> map = new HashMap<>();
        map.put("result", String.valueOf(2));
        try {
            map.put("extension", (new JSONObject()).put("order_id", info.getOrderId()).toString());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        SDKReport.report("allin_sdk_pay", map);

        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                AllInPayListener allInPayListener = PayManager.getInstance().getPayListener();
                if (null != allInPayListener) {
                    allInPayListener.onError(code, "error");
                }
            }
        });
    }

    /**
     * 服务器验证通过，并且返回了订单 ID 和订单详细信息
     *
     * @param orderId
     */
    public void checkPayInfo(final String orderId, String extension, PayResultModel model) {
        // A null model is replaced by an empty PayResultModel, so both the report and finish
        // receive an object that carries the extension.
        if (model == null) {
            model = new PayResultModel();
        }
        model.setExtension(extension);
        Map<String, String> map = new HashMap<>();
        map.put("result", "1");
        map.put("extension", model.toJSON());
        SDKReport.report("allin_sdk_pay", map);

        final PayResultModel finalModel = model;
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                AllInPayListener allInPayListener = PayManager.getInstance().getPayListener();
                if (null != allInPayListener) {
                    allInPayListener.finish(finalModel);
                }
            }
        });
    }

    /**
     * 用户退出
     */
    public void onLoginOut() {
        // The status is reset and the logout reported at once. The session is cleared inside the
        // Runnable only after onLogout returns, and it is cleared even when no listener is set.
        UserManager.getInstance().setLoginStatus(LoginStatusType.NONE_LOGIN);

        Map<String, String> map = new HashMap<>();
        map.put("result", "1");
        SDKReport.report("allin_sdk_logout", map);

        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                AllInUserListener listener = UserManager.getInstance().getUserListener();
                if (null != listener) {
                    listener.onLogout();
                }
                UserManager.getInstance().clearSession();
            }
        });
    }

    /**
     * 登出失败
     *
     * @param code
     * @param msg
     */
    public void onLoginOutFail(final int code, final String msg) {

        // A logout failure leaves the login status unchanged and reaches the user listener through
        // the same onError used for login errors.
        Map<String, String> map = new HashMap<>();
        map.put("result", "" + code);
        map.put("error_msg", msg);
        SDKReport.report("allin_sdk_logout", map);

        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                AllInUserListener listener = UserManager.getInstance().getUserListener();
                if (null != listener) {
                    listener.onError(code, msg);
                }
            }
        });
    }

    /**
     * 查询结果返回
     */
    public void onQueryResult(final int code, final String resultJson) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // Only Code.SUCCESS delivers resultJson as a query result. For any other code the
                // same string is passed as the error message.
                AllInRealNameListener l = UserManager.getInstance().getRealNameListener();
                if (null != l) {
                    if (code == Code.SUCCESS) {
                        l.onQueryResult(resultJson);
                    } else {
                        l.onError(code, resultJson);
                    }
                }
            }
        });
    }

    /**
     * 实名认证结果回调
     */
    public void onRealNameResult(final int code, final String msg) {
        // A pending pay takes priority: code 0 retries it, and any other code fails it with 3022
        // through onPayFail. In both cases the real-name listener is not called.
        if (PayManager.getInstance().hasPendingPay()) {
            // 确认有待支付的订单
            if (code == 0) {
                // 已实名认证，继续支付
                PayManager.getInstance().retryPendingPay();
            } else {
                // 未实名认证，终止支付
                AllInServer.getInstance().onPayFail(3022, "pay fail:" + msg);
            }
            return;
        }

        // With no pending pay, the real-name listener receives onSuccess for code 0 and onError
        // for any other code.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                AllInRealNameListener l = UserManager.getInstance().getRealNameListener();
                if (null != l) {
                    if (code == 0) {
                        l.onSuccess();
                    } else {
                        l.onError(code, msg);
                    }
                }
            }
        });
    }

    /**
     * 游戏 SDK 收到踢下线指令
     */
    public void onSdkForceLogout() {
        // Only forwards the forced logout to the user listener. Login status and session are left
        // unchanged here.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (UserManager.getInstance().getUserListener() != null) {
                    UserManager.getInstance().getUserListener().onSdkForceLogout();
                }
            }
        });
    }
}
