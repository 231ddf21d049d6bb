/*
 * Connects a host-side SDK layer (AllInServer, GlobalData, ConfigManager) to an IKwaiAPI instance
 * held in a static field. initSDK reads configuration properties, initializes KwaiAPIFactory with
 * a logger and a GlobalConfigListener, then builds and registers listeners that translate each
 * login, bind, pay, certification and anti-addiction callback into AllInServer calls. The static
 * entry points (login, pay, bind, realNameRegister and others) pick the last resumed Activity,
 * falling back in some cases to the main Activity, and then call sApi. Most of them use sApi
 * without a null check, so they expect initSDK to have run first. The static isClose flag and the
 * activity lifecycle hook together decide whether the float view follows the foreground Activity.
 */
package com.kwai.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.kwai.opensdk.FloatViewInitLocation;
import com.kwai.opensdk.IBindListener;
import com.kwai.opensdk.IKwaiAPI;
import com.kwai.opensdk.ILiveListener;
import com.kwai.opensdk.ILoginListener;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.client.AllInFeedBackClient;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.Code;
import com.kwai.opensdk.allin.client.enums.AddictionStatus;
import com.kwai.opensdk.allin.client.enums.UserType;
import com.kwai.opensdk.allin.client.listener.AllInExitListener;
import com.kwai.opensdk.allin.client.listener.AllInFeedBackListener;
import com.kwai.opensdk.allin.client.listener.AllinAddictedStatusListener;
import com.kwai.opensdk.allin.client.listener.SdkInnerConnectListener;
import com.kwai.opensdk.allin.client.model.PayModel;
import com.kwai.opensdk.allin.client.model.PayResultModel;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.addiction.IAddicted;
import com.kwai.opensdk.allin.internal.fusion.ActivityLifeCycleListenerImpl;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.log.SDKReport;
import com.kwai.opensdk.allin.internal.manager.ActivityLifeCycleManager;
import com.kwai.opensdk.allin.internal.manager.ConfigManager;
import com.kwai.opensdk.allin.internal.manager.OkHttpManager;
import com.kwai.opensdk.allin.internal.manager.WebViewJsBridgeProxyManager;
import com.kwai.opensdk.allin.internal.plugins.interfaces.ISdk;
import com.kwai.opensdk.allin.internal.server.AllInServer;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.allin.internal.utils.DataUtil;
import com.kwai.opensdk.allin.internal.utils.NoneUtil;
import com.kwai.opensdk.certification.AddictionInfo;
import com.kwai.opensdk.certification.CertificationCallback;
import com.kwai.opensdk.certification.antiaddiction.GamingStatusListener;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.globalconfig.GlobalConfigListener;
import com.kwai.opensdk.common.globalconfig.HttpProxy;
import com.kwai.opensdk.common.globalconfig.JSBridgeProxy;
import com.kwai.opensdk.common.globalconfig.WebViewTitleBarListener;
import com.kwai.opensdk.common.util.ILog;
import com.kwai.opensdk.live.LiveInfo;
import com.kwai.opensdk.login.KwaiLoginType;
import com.kwai.opensdk.pay.IPayListener;
import com.kwai.opensdk.pay.PayOrder;
import com.kwai.opensdk.pay.PayParams;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ISdk and IAddicted methods at the end forward to sApi only when it is non-null, while the
 * static helpers used by the host do not check it.
 */
public class KwaiSDK implements ISdk, IAddicted {
    private static final String TAG = "KwaiSDK";

    /**
     * Shared by every instance and every static method. It is created lazily by getVersion or
     * initSDK, whichever runs first, and the null checks in both keep a single instance.
     */
    private static IKwaiAPI sApi;
    private static ILoginListener sLoginListener;
    private static IBindListener sBindListener;
    private static IPayListener sPayListener;
    private static ILiveListener sLiveListener;
    private static GamingStatusListener sGameStatusListener;
    private static CertificationCallback sCertificationCallback;
    /**
     * Set by initSDK from GlobalData and later read by updateFloatViewInitLocation, which returns
     * early while this is still null.
     */
    private static Properties sParams;
    /**
     * Sent as the channel argument of checkUserInfo and checkPayInfo, and returned by getChannel,
     * so server-side results and channel lookups use the same value.
     */
    private static final String CHANNEL = "ks";
    /**
     * Only closeFloat sets this, to true, and nothing in this class resets it. After that, neither
     * the login success callback nor the resume/pause hook shows or hides the float view again.
     */
    private static boolean isClose = false;
    /**
     * Non-null only after setCanShowUI(false, listener). It gates the custom-UI branch of
     * needAntiAddiction and is the sole receiver of onStatusChange data.
     */
    private AllinAddictedStatusListener mAllinAddictedStatusListener;

    @Override
    public String getVersion(){
        // getVersion may therefore be called before initSDK. The instance it creates is reused
        // later because initSDK only creates one when sApi is null.
        if(KwaiSDK.sApi == null){
            KwaiSDK.sApi = KwaiAPIFactory.createKwaiAPI();
        }
        return KwaiSDK.sApi.getSdkVersion();
    }

    /**
     * Receives every JSBridgeProxy call below; mJSBridgeProxy only adapts types and keeps the
     * latest title bar listener.
     */
    private WebViewJsBridgeProxyManager manager = new WebViewJsBridgeProxyManager();

    /**
     * Handed to the opensdk through GlobalConfigListener.getJsBridgeProxy. It lets manager work
     * with its own TitleBarListener type instead of the opensdk's WebViewTitleBarListener.
     */
    private JSBridgeProxy mJSBridgeProxy = new JSBridgeProxy() {

        // Overwritten by every jsParser and onPageLoaded call, so title bar updates go to
        // whichever WebView called most recently. It stays null until the first such call.
        private WebViewTitleBarListener mOpensdkListener;

        // Wraps mOpensdkListener so manager can hold one stable object. Calls made before any
        // listener has been recorded are dropped, not queued.
        private WebViewJsBridgeProxyManager.TitleBarListener mTitleBarListener = new WebViewJsBridgeProxyManager.TitleBarListener() {
            @Override
            public void setRightBtnText(String text, View.OnClickListener listener) {
                if (mOpensdkListener != null) {
                    mOpensdkListener.setRightBtnText(text, listener);
                }
            }

            @Override
            public void setRightRedDotVisible(boolean visible) {
                if (mOpensdkListener != null) {
                    mOpensdkListener.setRightRedDotVisible(visible);
                }
            }
        };

        @Override
        public boolean jsParser(WebView webView, WebViewTitleBarListener titleBarListener, Activity activity, String url, String method) {
            this.mOpensdkListener = titleBarListener;
            return manager.jsParser(webView, mTitleBarListener, activity, url, method);
        }

        @Override
        public void onActivityResult(WebView webView, Activity activity, int requestCode, int resultCode, Intent intent) {
            manager.onActivityResult(webView, activity, requestCode, resultCode, intent);
        }

        @Override
        public void onRequestPermissionsResult(WebView webView, Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            manager.onRequestPermissionsResult(webView, activity, requestCode, permissions, grantResults);
        }

        @Override
        public void onDestroy(String url) {
            manager.onDestroy(url);
        }

        @Override
        public void syncCookie(String url) {
            // The opensdk interface passes only the URL, so the extra manager flag is always true
            // here.
            manager.syncCookie(url, true);
        }

        @Override
        public void onBackPressed(WebView webView, Activity activity) {
            manager.onBackPress(webView, activity);
        }

        @Override
        public void onPageLoaded(WebView webView, WebViewTitleBarListener titleBarListener) {
            this.mOpensdkListener = titleBarListener;
            manager.onPageLoaded(webView, mTitleBarListener);
        }
    };

    /**
     * Handed to the opensdk through getHttpProxy. Each request method delegates unchanged to
     * OkHttpManager.HttpProxyImpl and returns its response string.
     */
    private HttpProxy mHttpProxy = new HttpProxy() {
        @Override
        public String get(String url, Map<String, String> params, Map<String, String> headers) {
            return OkHttpManager.HttpProxyImpl.get(url, params, headers);
        }

        @Override
        public String postData(String url, Map<String, String> params, String data, Map<String, String> headers) {
            return OkHttpManager.HttpProxyImpl.postData(url, params, data, headers);
        }

        @Override
        public String postForm(String url, Map<String, String> params, Map<String, String> headers) {
            return OkHttpManager.HttpProxyImpl.postForm(url, params, headers);
        }
        @Override
        public String postFormJSON(String url, Map<String, String> params, Map<String, String> headers) {
            return OkHttpManager.HttpProxyImpl.postFormJSON(url, params, headers);
        }
    };

    /**
     * Passed to KwaiAPIFactory.init so opensdk log lines go through Flog with the same tag and
     * level.
     */
    private ILog mLog = new ILog() {
        @Override
        public void v(String tag, String msg) {
            Flog.v(tag, msg);
        }
        @Override
        public void d(String tag, String msg) {
            Flog.d(tag, msg);
        }
        @Override
        public void i(String tag, String msg) {
            Flog.i(tag, msg);
        }
        @Override
        public void w(String tag, String msg) {
            Flog.w(tag, msg);
        }
        @Override
        public void e(String tag, String msg) {
            Flog.e(tag, msg);
        }
    };

    //KuaiSDK初始化
    @Override
    public void initSDK(Application application) {
        // sParams must be loaded before the init call and before updateFloatViewInitLocation,
        // because both read it.
        sParams = GlobalData.getProperties();
        Flog.d("kwai", "initSDK");
        // Boolean.valueOf(String) is true only for "true", ignoring case. A missing
        // kwai_tourist_allow (null) gives false, and a value such as "yes" also gives false.
        // kwai_app_id has no default and is passed as found.
        KwaiAPIFactory.init(GlobalData.getContext(), sParams.getProperty("kwai_app_id"),
                Boolean.valueOf(sParams.getProperty("kwai_tourist_allow")),
                Boolean.valueOf(sParams.getProperty("kwai_debug", "false")),
                Boolean.valueOf(sParams.getProperty("kwai_account_switch","false")),
                mLog,
                new GlobalConfigListener() {
            @Override
            public boolean isCertForce() {
                return ConfigManager.isCertForce();
            }

            @Override
            public boolean isCertRequired() {
                return ConfigManager.isCertRequired();
            }

            @Override
            public boolean needAntiAddiction() {
                Flog.d("AntiAddiction", ConfigManager.needAntiAddiction() + " ui:" + ConfigManager.needAntiAddictionCustomUi() + " listener:" + mAllinAddictedStatusListener);
                // Example: needAntiAddiction() false and custom UI true gives true only after
                // setCanShowUI(false, listener) has stored a listener; with the listener still
                // null it gives false.
                return ConfigManager.needAntiAddiction() || (ConfigManager.needAntiAddictionCustomUi() && mAllinAddictedStatusListener != null);
            }

            @Override
            public String getAllInSDKVersion() {
                return DataUtil.getSDKVersion();
            }

            @Override
            public boolean isTestEnv() {
                return Constant.isUserTest;
            }

            @Override
            public String getDeviceId() {
                return DataUtil.getDeviceId();
            }

            @Override
            public void onStatistics(String actionCode, Map<String, String> map) {
                SDKReport.report(actionCode, map);
            }

            @Override
            public void onGetAdultResult(int type) {
                // Types map to status JSON as follows: 1 gives SUCCESS with "2", 2 gives SUCCESS
                // with "1", and 0 gives QUERY_FAIL with "0". Any other type reaches none of the
                // branches, so AllInServer receives no query result for it.
                if (type == 1) {
                    AllInServer.getInstance().onQueryResult(Code.SUCCESS , "{\"status\":\"2\"}");
                } else if (type == 2) {
                    AllInServer.getInstance().onQueryResult(Code.SUCCESS , "{\"status\":\"1\"}");
                } else if (type == 0) {
                    AllInServer.getInstance().onQueryResult(Code.QUERY_FAIL , "{\"status\":\"0\"}");
                }
            }

            @Override
            public JSBridgeProxy getJsBridgeProxy() {
                return mJSBridgeProxy;
            }

            @Override
            public HttpProxy getHttpProxy() {
                return mHttpProxy;
            }
        });
        // Keeps an instance already created by getVersion, so listeners are registered on the same
        // object that reported the version.
        if(sApi==null) {
            sApi = KwaiAPIFactory.createKwaiAPI();
        }
        // Must come after sApi exists, since it calls sApi.setFloatViewInitLocation.
        updateFloatViewInitLocation();

        Flog.d("kwai-version",sApi.getSdkVersion());
        // The listeners built from here on are only registered with sApi further down, after all
        // of them exist.
        sLoginListener = new ILoginListener() {
            @Override
            public void onSuccess(GameToken gameToken) {
                Flog.v(TAG, " loginResult gameId " + gameToken.getGameId() +
                        " tourist " + gameToken.isTourist());

                // The float view is shown on the Activity in front at login time, unless
                // closeFloat has already set isClose.
                Activity lastActivity = ActivityLifeCycleManager.getInstance().getLastActivity();
                if (NoneUtil.isValidActivity(lastActivity) && !isClose) {
                    KwaiSDK.showFloatView(lastActivity);
                }

                // Forwards the token fields with result 1 and false as the third argument, where
                // onSwitchAccount passes true. The inner listener lets AllInServer start
                // certification and ask for anti-addiction approval before the login is reported
                // onward.
                AllInServer.getInstance().checkUserInfo(CHANNEL, "{" +
                        "\"loginByRefreshToken\":\"" + gameToken.isLoginByRefreshToken() + "\"," +
                        "\"game_id\":\"" + gameToken.getGameId() + "\"," +
                        "\"game_token\":\"" + gameToken.getGameToken() + "\"," +
                        "\"token_sign\":\"" + gameToken.getTokenSign() + "\"," +
                        "\"result\":" + 1 +
                        "}", false ,new SdkInnerConnectListener() {
                    @Override
                    public void onLoginSuccess(String appId, String gameId, String gameToken, long ts) {
                        // After the server accepts the login, real-name certification starts as
                        // an automatic check. It is skipped inside realNameRegister when no game
                        // id is stored yet.
                        KwaiSDK.realNameRegister(true);
                    }

                    @Override
                    public boolean canCallSuccessToCp() {
                        // Runs the anti-addiction login check against the main Activity. When the
                        // check refuses, the opensdk session is logged off before false is
                        // returned, so no token is left signed in.
                        boolean canLogin = KwaiSDK.sApi.canLoginByAntiAddiction(GlobalData.getMainActivity());
                        if (!canLogin) {
                            KwaiSDK.sApi.logoff();
                        }
                        return canLogin;
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                Flog.v(TAG, " onFail " + code + " " + msg);
                // The opensdk code and message are both translated by ErrorCodeUtils before
                // reaching AllInServer.
                AllInServer.getInstance().onLoginFail(ErrorCodeUtils.toAllInErrorCode(code), ErrorCodeUtils.toAllInMsg(code, msg));
            }

            @Override
            public void onSwitchAccount(GameToken gameToken) {
                Flog.v(TAG, " onSwitchAccount " );
                // Unlike onSuccess, this payload has no loginByRefreshToken field, passes true as
                // the flag and gives no inner listener. It neither shows the float view nor starts
                // certification, and it reports the switch with result "1".
                AllInServer.getInstance().checkUserInfo(CHANNEL, "{" +
                        "\"game_id\":\"" + gameToken.getGameId() + "\"," +
                        "\"game_token\":\"" + gameToken.getGameToken() + "\"," +
                        "\"token_sign\":\"" + gameToken.getTokenSign() + "\"," +
                        "\"result\":" + 1 +
                        "}", true);

                Map<String, String> map = new HashMap<>();
                map.put("result", "1");
                SDKReport.report("allin_sdk_switchaccount", map);
            }
        };
        sBindListener = new IBindListener() {
            @Override
            public void onSuccess() {
                Flog.v(TAG, " onBindAccount " );
                // The bind callback carries no token, so the game id and token already held by
                // AllInSDKClient are resent with an empty token_sign.
                AllInServer.getInstance().checkUserInfo(CHANNEL, "{" +
                        "\"game_id\":\"" + AllInSDKClient.getGameId() + "\"," +
                        "\"game_token\":\"" + AllInSDKClient.getGameToken() + "\"," +
                        "\"token_sign\":\"\"," +
                        "\"result\":" + 1 +
                        "}", false);

                Map<String, String> map = new HashMap<>();
                map.put("result", "1");
                SDKReport.report("allin_sdk_bind", map);
            }

            @Override
            public void onFail(int code, String msg) {
                // The raw opensdk code and message are reported first. The host then sees the
                // failure as a login failure coded LOGIN_FAIL_BIND.
                Map<String, String> map = new HashMap<>();
                map.put("result", String.valueOf(code));
                map.put("error_msg", msg);
                SDKReport.report("allin_sdk_bind", map);
                AllInServer.getInstance().onLoginFail(Code.LOGIN_FAIL_BIND, ErrorCodeUtils.toAllInMsg(code, msg));
            }
        };
        sPayListener = new IPayListener() {
            @Override
            public void onCallPayClientSuccess(String s, String merchantId) {
                Flog.d(TAG, " onCallPayClientSuccess " + s + merchantId);
                // A new empty PayResultModel goes with the provider and merchant id. The payment
                // result itself is settled by AllInServer.checkPayInfo, not by this callback.
                AllInServer.getInstance().checkPayInfo(CHANNEL, "{" +
                        "\"provider\":\"" + s + "\"," +
                        "\"merchant_id\":\"" + merchantId + "\"" +
                        "}", new PayResultModel());
            }

            @Override
            public void onPayFailure(String s, String msg, String s2) {
                Flog.d(TAG, " onPayFailure " + s + msg + s2);
                // Here the error code arrives as a String, so the String overloads of
                // ErrorCodeUtils do the translation.
                AllInServer.getInstance().onPayFail(ErrorCodeUtils.toAllInPayErrorCode(s), ErrorCodeUtils.toAllInMsg(s, msg));
            }
        };

        sLiveListener = new ILiveListener() {
            @Override
            public void onSuccess(LiveInfo liveInfo) {
                // the service token is a credential and is not written to the log
                Flog.d(TAG, "liveInfo:" + (liveInfo.getServiceToken() != null ? "<token received>" : null));
            }

            @Override
            public void onFail(int code, String msg) {
                // A failure is only logged; nothing is forwarded to AllInServer.
                Flog.d(TAG, "授权失败：" + code + " msg:" + msg);
            }
        };

        sGameStatusListener = new GamingStatusListener() {
            @Override
            public boolean userIsPlayGaming() {
                // Without a registered AllInSdkListener the user is treated as not in battle.
                return GlobalData.getAllInSdkListener() == null ? false : GlobalData.getAllInSdkListener().isGameBattleStatus();
            }

            @Override
            public void logout() {
                AllInServer.getInstance().onSdkForceLogout();
            }

            @Override
            public void onStatusChange(String level, AddictionInfo info) {
                // The figures are read fresh from sApi.getAddictionInfo rather than from the
                // callback argument. Nothing is built unless the custom-UI listener is set.
                if (mAllinAddictedStatusListener != null) {
                    com.kwai.opensdk.allin.client.model.AddictionInfo addictionInfo = new com.kwai.opensdk.allin.client.model.AddictionInfo();
                    AddictionInfo kwaiAddiction = KwaiSDK.sApi.getAddictionInfo();
                    addictionInfo.isAdult = kwaiAddiction.isAdult();
                    addictionInfo.singleTime = kwaiAddiction.getSingleTime();
                    addictionInfo.totalTime = kwaiAddiction.getTotalTime();
                    addictionInfo.lastRestTime = kwaiAddiction.getRestTime();
                    addictionInfo.totalRestTime = com.kwai.opensdk.certification.antiaddiction.Constant.getRestTime();
                    // AddictionStatus.valueOf throws IllegalArgumentException for a name that is
                    // not a constant, including the empty string, so an empty level becomes NORMAL
                    // first. This writes into the object returned by sApi.
                    if (TextUtils.isEmpty(kwaiAddiction.level)) {
                        kwaiAddiction.level = "NORMAL";
                    }
                    addictionInfo.level = AddictionStatus.valueOf(kwaiAddiction.level);
                    mAllinAddictedStatusListener.onStatusChange(addictionInfo.level, addictionInfo);
                }
            }

            @Override
            public boolean needAntiAddiction() {
                // Returns true unconditionally for this listener.
                return true;
            }
        };
        // Not registered with sApi. realNameRegister passes it on each certification request, and
        // success is reported to AllInServer as code 0.
        sCertificationCallback = new CertificationCallback() {
            @Override
            public void onCertificationSuccess() {
                Flog.v(TAG, " realNameRegister onCertificationSuccess");
                AllInServer.getInstance().onRealNameResult(0, "success");
            }

            @Override
            public void onCertificationFailure(int code, String message) {
                Flog.v(TAG, " realNameRegister  error,i : " + code + " errorMsg:" + message + " " + this);
                AllInServer.getInstance().onRealNameResult(code, ErrorCodeUtils.toAllInMsg(code, message));
            }
        };

        // Registration happens only once every listener above has been built. A later requestLive
        // with its own listener registers that one too.
        sApi.registerLoginListener(sLoginListener);
        sApi.registerBindListener(sBindListener);
        sApi.registerPayListener(sPayListener);
        sApi.registerGamingStatusListener(sGameStatusListener);
        sApi.registerLiveListener(sLiveListener);
        // Showing on resume and hiding on pause makes the float view follow whichever Activity is
        // in the foreground. Once isClose is set, both steps stop.
        GlobalData.addActivityLifeCycleListener(new ActivityLifeCycleListenerImpl() {
            @Override
            public void onResume(Activity activity) {
                if (!isClose) {
                    KwaiSDK.showFloatView(activity);
                }
            }

            @Override
            public void onPause(Activity activity) {
                if (!isClose) {
                    KwaiSDK.hideFloatView(activity);
                }
            }
        });
        AllInFeedBackClient.setAllInFeedBackListener(new AllInFeedBackListener() {
            @Override
            public void onNewReplyChange(final boolean hasNewReply) {
                // The red icon update is moved onto the UI thread through ThreadUtil.executeUI,
                // whatever thread reports the reply change.
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        sApi.setFloatViewRedIconStatus(hasNewReply);
                    }
                });
            }
        });
    }

    /**
     * Tries the last resumed Activity, then the main Activity. If neither is valid it reports
     * ERROR_ACTIVITY and returns. Otherwise the outcome arrives later through sLoginListener.
     */
    public static void login() {
        Activity lastActivity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (!NoneUtil.isValidActivity(lastActivity)) {
            lastActivity = GlobalData.getMainActivity();
        }
        if (!NoneUtil.isValidActivity(lastActivity)) {
            Flog.v(TAG, " login cancel , lastActivity is null" + lastActivity);
            AllInServer.getInstance().onLoginFail(Code.ERROR_ACTIVITY, "activity is null");
            return;
        }
        Flog.v(TAG, " show loginActivity");
        sApi.login(lastActivity);
    }

    /**
     * Both steps run on AsyncTask's shared executor, with onLoginOut called only after sApi.logoff
     * returns there. The "logoff end" log line can therefore print before either of them has
     * happened.
     */
    public static void logoff() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Flog.d(TAG, "login off 调用");
                sApi.logoff();
                AllInServer.getInstance().onLoginOut();
            }
        });
        Flog.v(TAG, " logoff end");
    }

    /**
     * Exceptions from sApi are caught and only logged, so a float-view problem cannot propagate
     * out of the lifecycle hooks or the login callback that call this.
     */
    public static void showFloatView(Activity activity) {
        Flog.d(TAG, "kwai call showFloat");
        try {
            sApi.showFloatView(activity);
        } catch (Exception e) {
            Flog.d("float",e.getMessage());
        }
    }

    /**
     * Same catch-and-log handling as showFloatView, so hiding can fail without affecting the
     * caller.
     */
    public static void hideFloatView(Activity activity) {
        Flog.d(TAG, "kwai call hideFloat");
        try {
            sApi.hideFloatView(activity);
        } catch (Exception e) {
            Flog.d("float",e.getMessage());
        }
    }

    /**
     * Requires an Activity first. Then the server info must be a JSON object with string fields
     * biz_content, merchant_id, timestamp, sign, version and format; timestamp such as "12345" is
     * parsed with Long.valueOf. A missing field or non-JSON input reports 3013 with the raw server
     * info. The result comes back through sPayListener.
     */
    public static void pay(PayModel payModel) {
        Flog.d("PAY", "快手SDK支付开始");
        if (ActivityLifeCycleManager.getInstance().getLastActivity() == null) {
            AllInServer.getInstance().onPayFail(1005, "activity error");
            return;
        }
        PayParams params = new PayParams();
        PayOrder order = new PayOrder();
        try {
            JSONObject json = new JSONObject(payModel.getServerInfo());
            order.mBizContent = json.getString("biz_content");
            order.mMerchantId = json.getString("merchant_id");
            order.mTimestamp = Long.valueOf(json.getString("timestamp"));
            order.mSign = json.getString("sign");
            order.mVersion = json.getString("version");
            order.mFormat = json.getString("format");
            params.mOrder = order;
        } catch (JSONException e) {
            Flog.logException(e);
            AllInServer.getInstance().onPayFail(3013, "orderInfo:" + payModel.getServerInfo());
            return;
        }
        Flog.d("PAY", "快手SDK支付参数正常");
        Activity lastActivity = ActivityLifeCycleManager.getInstance().getLastActivity();
        // The first check only rejected null. This one also uses NoneUtil.isValidActivity, so an
        // Activity that fails that test takes the 1005 path.
        if (NoneUtil.isValidActivity(lastActivity)) {
            KwaiSDK.sApi.pay(ActivityLifeCycleManager.getInstance().getLastActivity(), params);
        } else {
            Flog.d("PAY","Activity 异常" + lastActivity);
            AllInServer.getInstance().onPayFail(1005, "activity error");
        }
    }

    /**
     * A non-null caller listener is registered before the request. With null, whatever live
     * listener was registered last, sLiveListener by default, gets the result.
     */
    public static void requestLive(Activity activity, String gameId, String gameToken, ILiveListener listener) {
        if (listener != null) {
            sApi.registerLiveListener(listener);
        }
        sApi.requestLive(activity, gameId, gameToken);
    }

    @Override
    public void onInit() {
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    /**
     * Maps VISITOR to VISITOR, PHONE to H5, CHANNEL to APP and STAND_ALONE to STAND_ALONE. Any
     * other value, or null, leaves kslogin null and that null is passed to sApi.login. APP falls
     * back to H5 when isKwaiAppSupportAPI is false.
     */
    public static void loginV2(UserType.Login type) {
        KwaiLoginType kslogin = null;
        if (type == UserType.Login.VISITOR) {
            kslogin = KwaiLoginType.VISITOR;
        } else if (type == UserType.Login.PHONE) {
            kslogin = KwaiLoginType.H5;
        } else if (type == UserType.Login.CHANNEL) {
            kslogin = KwaiLoginType.APP;
        } else if (type == UserType.Login.STAND_ALONE) {
            kslogin = KwaiLoginType.STAND_ALONE;
        }
        if (kslogin == KwaiLoginType.APP) {
            if (!sApi.isKwaiAppSupportAPI()) {
                kslogin = KwaiLoginType.H5;
            }
        }
        // Unlike login(), there is no fallback to the main Activity here. Only null and
        // isFinishing are checked before ERROR_ACTIVITY is reported.
        Activity lastActivity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (lastActivity == null || lastActivity.isFinishing()) {
            AllInServer.getInstance().onLoginFail(Code.ERROR_ACTIVITY, "activity is null");
            return;
        }
        sApi.login(lastActivity, kslogin);
    }

    @Override
    public boolean onExit(AllInExitListener allInExitListener) {
        return false;
    }

    /**
     * Asks about the APP login type through isSupportAPI, a different call from the
     * isKwaiAppSupportAPI check inside loginV2.
     */
    public static boolean isSupportAPI() {
        return sApi.isSupportAPI(KwaiLoginType.APP);
    }

    /**
     * Because isClose is static and never cleared here, the float view stays closed for the rest
     * of the process. It is hidden at once on the current Activity if that Activity is valid.
     */
    public static void closeFloat() {
        isClose = true;
        Activity lastActivity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (NoneUtil.isValidActivity(lastActivity)) {
            KwaiSDK.hideFloatView(lastActivity);
        }
    }

    /**
     * Without a valid Activity this returns without any failure callback. Otherwise the result
     * comes through sBindListener.
     */
    public static void bind() {
        Activity lastActivity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (NoneUtil.isValidActivity(lastActivity)) {
            sApi.bind(lastActivity);
        }
    }

    /**
     * Returns silently when no game id is stored, meaning no login, or when no Activity is found.
     * Certification results come through sCertificationCallback. After a login, onLoginSuccess
     * calls this with isAutoCheck true.
     */
    public static void realNameRegister(boolean isAutoCheck) {
        if (TextUtils.isEmpty(AllInSDKClient.getGameId())) {
            //未登录
            return;
        }
        Activity lastActivity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (!NoneUtil.isValidActivity(lastActivity)) {
            lastActivity = GlobalData.getMainActivity();
        }
        // The null case returns here so that the log line below, which calls getClass on the
        // Activity, only runs on a non-null one that fails the validity test.
        if (lastActivity == null) {
            return;
        }
        if (!NoneUtil.isValidActivity(lastActivity)) {
            Flog.v(TAG, " realNameRegister cancel , lastActivity is null" + lastActivity.getClass().getName());
            return;
        }
        sApi.startUserCertification(lastActivity, sCertificationCallback, isAutoCheck);
    }

    /**
     * Success is reported later through sLoginListener.onSwitchAccount. A null sApi and an invalid
     * Activity both fall through to the same LOGIN_FAIL_SWITCH report.
     */
    public static void switchLogin() {
        Flog.d(TAG, "call sdk switch");
        if (sApi != null) {
            Activity lastActivity = ActivityLifeCycleManager.getInstance().getLastActivity();
            if (NoneUtil.isValidActivity(lastActivity)) {
                sApi.switchLogin(lastActivity);
                return;
            }
        }
        AllInServer.getInstance().onLoginFail(Code.LOGIN_FAIL_SWITCH, "activity is error");
    }

    /**
     * Needs sApi, a stored game id and a valid Activity. If any is missing, the failure is
     * reported as a LOGIN_FAIL_SWITCH login failure.
     */
    public static void showUserCenter(Activity activity) {
        Flog.d(TAG, "call sdk switch");
        if (sApi == null || !NoneUtil.isValidString(AllInSDKClient.getGameId())
                || !NoneUtil.isValidActivity(activity)) {
            AllInServer.getInstance().onLoginFail(Code.LOGIN_FAIL_SWITCH, "activity is error");
            return;
        }
        sApi.showUserCenter(activity);
    }

    /**
     * Reads kwai_float_view_location, default "0", trims and parses it, and applies the first
     * FloatViewInitLocation whose getLocation equals the number. For example " 2 " becomes 2. A
     * value matching no constant changes nothing, and a non-integer is only logged.
     */
    private void updateFloatViewInitLocation(){
        if(sParams == null){
            return;
        }
        String location = sParams.getProperty("kwai_float_view_location","0");
        try {
            int locationValue = Integer.valueOf(location.trim());
            FloatViewInitLocation[] locationArray = FloatViewInitLocation.values();
            if(locationArray == null || locationArray.length <= 0){
                return;
            }
            for(FloatViewInitLocation initLocation : locationArray){
                if(initLocation.getLocation() == locationValue){
                    sApi.setFloatViewInitLocation(initLocation);
                    return;
                }
            }
        }catch (NumberFormatException e){
            Flog.e(TAG," NumberFormatException location value is " + location + "  please set right value");
        }
    }

    /**
     * Dereferences sApi without a check and returns nothing directly, so initSDK must already have
     * run.
     */
    public static void queryAntiAddiction() {
        KwaiSDK.sApi.queryAdult();
    }

    @Override
    public void onGameOffline() {
        if (sApi != null) {
            sApi.onGameOffline();
        }
    }

    @Override
    public void setCanShowUI(boolean canShowUI, AllinAddictedStatusListener allinAddictedStatusListener) {
        // canShowUI true clears the listener, so onStatusChange forwards nothing and the custom-UI
        // branch of needAntiAddiction is off. False stores the listener so the host can draw its
        // own UI.
        mAllinAddictedStatusListener = canShowUI ? null : allinAddictedStatusListener;
        if (sApi != null) {
            sApi.setCanShowAdultHintUI(canShowUI);
        }
    }

    @Override
    public void enableDebugMode(boolean debug, int level) {
        // Passed to sApi only when it exists; before initSDK the setting is not kept.
        if (sApi != null) {
            sApi.setAdultDebug(debug,level);
        }
    }

    /**
     * With sApi null this returns a default-constructed AddictionInfo. Otherwise it maps fields
     * the same way as onStatusChange, including the NORMAL default for an empty level.
     */
    @Override
    public com.kwai.opensdk.allin.client.model.AddictionInfo getAddictionInfo() {
        com.kwai.opensdk.allin.client.model.AddictionInfo addictionInfo = new com.kwai.opensdk.allin.client.model.AddictionInfo();
        if (sApi != null) {
            AddictionInfo kwaiAddiction = sApi.getAddictionInfo();
            addictionInfo.isAdult = kwaiAddiction.isAdult();
            addictionInfo.singleTime = kwaiAddiction.getSingleTime();
            addictionInfo.totalTime = kwaiAddiction.getTotalTime();
            addictionInfo.lastRestTime = kwaiAddiction.getRestTime();
            addictionInfo.totalRestTime = com.kwai.opensdk.certification.antiaddiction.Constant.getRestTime();
            if (TextUtils.isEmpty(kwaiAddiction.level)) {
                kwaiAddiction.level = "NORMAL";
            }
            addictionInfo.level = AddictionStatus.valueOf(kwaiAddiction.getLevel());
        }
        return addictionInfo;
    }

    @Override
    public void onGameShowTip() {
        // Forwarded only when sApi exists; before initSDK the call does nothing.
        if (sApi != null) {
            sApi.onGameShowTip();
        }
    }
}
