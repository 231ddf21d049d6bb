/*
 * Runs a payment. pay() first checks plugin support, then either hands an order the game already
 * built straight to the channel plugin, or posts the order fields to the order server and feeds
 * the reply into the channel plugin. init picks the IPay plugin from PluginsManager once, falling
 * back to FallbackPlugin when none is found and the fallback is enabled; isSupport runs init
 * lazily. After the early checks in pay, failures are reported through AllInServer.onPayFail
 * rather than to the listener directly. A server reply with code 119 parks the model in a static
 * slot, so retryPendingPay can send the same order again later.
 */
package com.kwai.opensdk.allin.internal.plugins;

import android.app.Activity;
import android.text.TextUtils;

import com.kwai.opensdk.allin.client.listener.AllInPayListener;
import com.kwai.opensdk.allin.client.model.PayModel;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.FallbackPlugin;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.log.SDKReport;
import com.kwai.opensdk.allin.internal.manager.ActivityLifeCycleManager;
import com.kwai.opensdk.allin.internal.manager.OkHttpManager;
import com.kwai.opensdk.allin.internal.manager.PluginsManager;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IPay;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IPlugins;
import com.kwai.opensdk.allin.internal.server.AllInServer;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.allin.internal.utils.NetworkUtil;
import com.kwai.opensdk.allin.internal.utils.NoneUtil;
import com.kwai.opensdk.allin.internal.widget.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager implements IPlugins {
    /**
     * Keys that must be present and non-empty in the form built by createServerOrder; "money" must
     * also not parse to zero. sign, outTradeNo, point_id and point_count are not checked here.
     */
    public static final String[] REQUIRED_PARAM_KEYS = new String[]{
            "app_id",
            "channel_id",
            "game_id",
            "role_id",
            "role_name",
            "role_level",
            "server_id",
            "server_name",
            "product_id",
            "product_name",
            "product_desc",
            "money",
            "currency_type",
            "notify_url",
            "user_ip",
            "extension",
    };
    private static PayManager INSTANCE = new PayManager();
    /**
     * Static, so it outlives any single pay call. It is set only on a 119 reply and cleared only
     * by clearPendingPay.
     */
    private static PayModel pendingPayModel = null;
    protected IPay payPlugin;
    protected boolean initialized;
    /**
     * Listener of the latest pay call, overwritten on each call; other code reads it through
     * getPayListener.
     */
    private AllInPayListener payListener;

    private PayManager() {
    }

    @Override
    public void init() {
        // The plugin lookup runs only once. The fallback check runs on every call, so a fallback
        // enabled later is still picked up while no real plugin is present.
        if (!initialized) {
            payPlugin = PluginsManager.getInstance().getPluginInstance(IPay.class);
            initialized = true;
        }
        if (payPlugin == null && FallbackPlugin.getInstance().isEnabled()) {
            payPlugin = FallbackPlugin.getInstance();
        }
    }

    public static PayManager getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isSupport(String firstMethod) {
        if (!initialized) {
            init();
        }

        if (payPlugin == null) {
            Flog.v("PAY", " isSupport :" + firstMethod + " false ,pay is null");
            return false;
        }

        return "".equals(firstMethod) || (!"".equals(firstMethod) && payPlugin.isMethodSupport(firstMethod));
    }

    public void pay(final PayModel payModel, AllInPayListener payListener) {
        // Stored before any check, so getPayListener returns it even when this call fails early
        // with 1004 (no model or no pay support) or 3004 (invalid model).
        this.payListener = payListener;
        Flog.d("PAY", "调用支付");
        Flog.logPay("START", null);
        if (payModel == null || !isSupport("pay")) {
            if (null != payListener) {
                payListener.onError(1004, "This method does not support");
            }
            return;
        }

        if (!isValidModel(payModel)) {
            if (null != payListener) {
                payListener.onError(3004, "errorParams:" + payModel.getErrorMsg());
            }
            return;
        }

        // A non-empty server info means the game already holds the order payload, so the
        // order-server round trip is skipped. The reported pay_model value ("server" or "client")
        // tells the two routes apart.
        if (!TextUtils.isEmpty(payModel.getServerInfo())) {
            Flog.d("PAY", "ServerInfo!=null，调用渠道支付");
            Map<String, String> params = new HashMap<>();
            params.put("pay_model", "server");
            SDKReport.report("allin_sdk_pay_start", params);
            startChannelPay(payModel);
        } else {
            Flog.d("PAY", "融合SDK下单");
            Map<String, String> params = new HashMap<>();
            params.put("pay_model", "client");
            SDKReport.report("allin_sdk_pay_start", params);
            createServerOrder(payModel);
        }
    }

    /**
     * Preconditions are checked in this order: network, then a last activity (needed for the
     * loading dialog), then a saved SDK user id and token from UserManager. Each one fails through
     * onPayFail with its own code: 1000, 1005 or 3016.
     */
    private void createServerOrder(final PayModel mPayModel) {
        if (!NetworkUtil.hasNetwork(GlobalData.getContext())) {
            AllInServer.getInstance().onPayFail(1000, "net error");
            return;
        }
        final Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (activity == null) {
            AllInServer.getInstance().onPayFail(1005, "Activity is null");
            return;
        }
        String sdk_user_id = UserManager.getInstance().getSdkUserId();
        String sdk_token = UserManager.getInstance().getSdkToken();
        if (TextUtils.isEmpty(sdk_user_id) || TextUtils.isEmpty(sdk_token)) {
            AllInServer.getInstance().onPayFail(3016, "user info is null");
            return;
        }
        HashMap<String, String> params = new HashMap<>();

        params.put("app_id", mPayModel.getAppID());
        params.put("channel_id", mPayModel.getChannel());
        params.put("role_id", mPayModel.getRoleId());
        params.put("role_name", mPayModel.getRoleName());
        params.put("role_level", mPayModel.getRoleLevel());
        params.put("server_id", mPayModel.getServerId());
        params.put("server_name", mPayModel.getServerName());
        params.put("product_id", mPayModel.getProductId());
        params.put("product_name", mPayModel.getProductName());
        params.put("product_desc", mPayModel.getProductDesc());
        params.put("money", "" + mPayModel.getPrice());
        params.put("currency_type", mPayModel.getCoinName());
        params.put("notify_url", mPayModel.getPayNotifyUrl());
        params.put("user_ip", mPayModel.getUserIp());
        params.put("extension", mPayModel.getExtension());
        // game_id carries the SDK user id from the session, not a field of the model.
        params.put("game_id", sdk_user_id);
        params.put("sign", mPayModel.getSign());

        // The optional fields are added only when non-empty, so the server never receives them as
        // empty values.
        if (!TextUtils.isEmpty(mPayModel.getOrderId())) {
            params.put("outTradeNo", mPayModel.getOrderId());
        }

        if (!TextUtils.isEmpty(mPayModel.getPointId())) {
            params.put("point_id", mPayModel.getPointId());
        }

        if (!TextUtils.isEmpty(mPayModel.getPointCount())) {
            params.put("point_count", mPayModel.getPointCount());
        }

        // checkRequiredParams already reports its own 3004 failure, so this only stops.
        if (!checkRequiredParams(params)) {
            return;
        }

        // Shown on the last activity before the request and dismissed in both network callbacks.
        final LoadingDialog helper = LoadingDialog.show(activity, false);
        FormBody.Builder formBody = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            formBody.add(entry.getKey(), entry.getValue());
        }


        // The app id from the kwai_app_id property goes onto the URL as an app_id query pair,
        // while the form itself carries the model's own app_id.
        Request request =
                OkHttpManager.getDefaultRequestBuild().
                        post(formBody.build()).
                        url(Constant.getOrderUrl() + "app_id=" + GlobalData.getPropertyByKey("kwai_app_id", "")).
                        build();
        OkHttpClient okHttpClient = OkHttpManager.getOkHttpClient(null);
        Call call = okHttpClient.newCall(request);
        // The request runs asynchronously, so createServerOrder returns before any order exists;
        // the outcome arrives only through the callbacks below.
        call.enqueue(new OkHttpManager.OkHttpCallBack("AllInPay", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AllInServer.getInstance().onPayFail(3009, "server order error=>" + e.getMessage());
                helper.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    if (TextUtils.isEmpty(result)) {
                        AllInServer.getInstance().onPayFail(3009, "server order error");
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = 0;
                            // Reply shapes: with neither code nor message, the whole body is the
                            // order payload; otherwise code 1 with non-empty data uses data as the
                            // payload. For example, {"code":1,"data":"{...}"} proceeds,
                            // {"code":5,"message":"x"} fails with 5 and "x", and {"message":"x"}
                            // fails with 3002.
                            if (jsonObject.isNull("code") && jsonObject.isNull("message")) {
                                mPayModel.setServerInfo(result);
                                startChannelPay(mPayModel);
                            } else {
                                code = jsonObject.isNull("code") ? 3002 : jsonObject.getInt("code");
                                String data = jsonObject.isNull("data") ? "" : jsonObject.getString("data");
                                if (code == 1 && (!data.equals(""))) {
                                    mPayModel.setServerInfo(data);
                                    startChannelPay(mPayModel);
                                } else {
                                    // Without a message, the raw response body becomes the error
                                    // text.
                                    String msg = jsonObject.isNull("message") ? result : jsonObject.getString("message");
                                    // Code 119 saves the model for retryPendingPay and reports
                                    // 3023 instead of 119; every other code is also sent to
                                    // SDKReport together with the model and the raw body.
                                    if (119 == code) {
                                        Flog.v("pay", "用户未完成实名认证，调起实名认证界面");
                                        pendingPayModel = mPayModel;
                                        AllInServer.getInstance().onPayFail(3023, msg);
                                    } else {
                                        String params = mPayModel.toString();
                                        Flog.v("pay", "pay:fail" + code + " \n params:" + params);
                                        Map<String, String> map = new HashMap<>();
                                        map.put("params", params);
                                        map.put("result", result);
                                        SDKReport.report("allin_sdk_pay_fail", map);
                                        AllInServer.getInstance().onPayFail(code, msg);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // The body was not valid JSON; control still reaches the dialog
                            // dismissal below.
                            Flog.logException(e);
                            AllInServer.getInstance().onPayFail(3013, "server order json error");
                        }
                    }
                } else {
                    // A non-2xx HTTP status is reported as 3009, with the status code and message
                    // appended.
                    AllInServer.getInstance().onPayFail(3009,
                            "server order error=>" + response.code() + " " + response.message());
                }

                helper.dismiss();
            }
        }));
    }


    /**
     * Collects every missing key, space-separated, so one failure names all of them. For example,
     * an empty role_id and a money of "0" give "params lose:role_id money ". Only "money" is
     * parsed as a number.
     */
    private boolean checkRequiredParams(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        boolean bInvalid = false;

        for (String key : REQUIRED_PARAM_KEYS) {
            String tmpParam = params.get(key);
            if (TextUtils.isEmpty(tmpParam)) {
                sb.append(key).append(" ");
            } else if (key.equals("money") && (Integer.valueOf(params.get(key))) == 0) {
                sb.append(key).append(" ");
            }
        }
        bInvalid = (sb.length() > 0);

        if (bInvalid) {
            String msg = "params lose:" + sb.toString();
            AllInServer.getInstance().onPayFail(3004, msg);
            Flog.d("pay", msg);
        }
        return !bInvalid;
    }

    /**
     * Normalises the server info before the plugin sees it. A wrapping "data" field is unwrapped;
     * then biz_content must exist and must itself be JSON, and its out_trade_no overwrites the
     * model's order id (empty when absent). Any JSON error or unusable biz_content fails with
     * 3013, and the plugin is not called.
     */
    private void startChannelPay(final PayModel model) {

        if (Constant.DEBUG) {
            Flog.d("PAY", "调起渠道支付:" + model.getServerInfo());
        }

        try {
            // Both routes land here, so info given by the game, or already taken from data in
            // createServerOrder, is parsed again. A string whose data field NoneUtil does not
            // accept is left as it is.
            JSONObject jsonObjectData = new JSONObject(model.getServerInfo());
            if (NoneUtil.isValidString(jsonObjectData.optString("data"))) {
                model.setServerInfo(jsonObjectData.getString("data"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AllInServer.getInstance().onPayFail(3013, e.getMessage());
            return;
        }

        try {
            // getString throws when biz_content is missing, which the catch below reports as 3013.
            String strBizContent = new JSONObject(model.getServerInfo()).getString("biz_content");
            if (!NoneUtil.isValidString(strBizContent)) {
                AllInServer.getInstance().onPayFail(3013, model.getServerInfo());
                return;
            }
            model.setOrderId(new JSONObject(strBizContent).optString("out_trade_no"));
        } catch (JSONException e) {
            e.printStackTrace();
            AllInServer.getInstance().onPayFail(3013, e.getMessage());
            return;
        }

        // The plugin's pay is handed to ThreadUtil.executeUI rather than called on the current
        // thread, which may be the network callback's thread.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                Flog.d("PAY", "start");
                payPlugin.pay(model);
            }
        });
    }

    /**
     * Resends the saved model through createServerOrder with all its checks. The slot is not
     * cleared here, so the order stays pending until clearPendingPay is called.
     */
    public void retryPendingPay() {
        if (pendingPayModel != null) {
            createServerOrder(pendingPayModel);
        }
    }

    private boolean isValidModel(PayModel model) {
        return true;
    }

    public AllInPayListener getPayListener() {
        return payListener;
    }

    public boolean hasPendingPay() {
        return (pendingPayModel != null);
    }

    public void clearPendingPay() {
        pendingPayModel = null;
    }
}
