/*
 * Connects the SDK's Push entry point to the device push services. One instance, assigned to the
 * inherited static mPush when the class loads, loads a ROM-matched implementation and a default
 * GtPush one by class name and adds them to MyPushManager. initOnAppCreate must run first, because
 * it fills the manager, sets isNoPush and installs both callback objects; registerPushListenerImpl
 * then stores the app listener and registers every implementation. The callbacks forward each
 * event to that listener, cache and upload tokens per channel, send arrival and click
 * acknowledgements, and show pass-through messages as local notifications deduplicated by push id.
 */
package com.kwai.opensdk.allin.internal.push;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.kwai.opensdk.allin.client.Push;
import com.kwai.opensdk.allin.client.listener.AllInPushListener;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.manager.OkHttpManager;
import com.kwai.opensdk.allin.internal.plugins.UserManager;
import com.kwai.opensdk.allin.internal.push.face.IPush;
import com.kwai.opensdk.allin.internal.push.face.IPushCallback;
import com.kwai.opensdk.allin.internal.push.face.IPushMessageCallback;
import com.kwai.opensdk.allin.internal.utils.AllInSdkUtil;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.allin.internal.utils.DataUtil;
import com.kwai.opensdk.allin.internal.utils.NoneUtil;
import com.kwai.opensdk.allin.internal.utils.NotificationUtil;
import com.kwai.opensdk.allin.internal.utils.RomUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送实现类
 *
 */
public class PushImpl extends Push {
    private static final String TAG = "PushImpl";
    /**
     * These are fully qualified class names resolved through AllInSdkUtil.getImpl; a null result
     * is treated as the class being unavailable.
     */
    private static final String MiPush = "com.kwai.sdk.push.MiPushImpl";
    private static final String HwPush = "com.kwai.chat.components.mypush.huawei.HuaWeiPushImpl";
    private static final String ViPush = "com.kwai.sdk.push.VivoPushImpl";
    private static final String OpPush = "com.kwai.sdk.push.OppoPushImpl";
    private static final String MzPush = "com.kwai.sdk.push.MzPushImpl";
    private static final String GtPush = "com.kwai.chat.components.mypush.gt.GeTuiPushImpl";

    /**
     * Created eagerly so the static block below can hand it to Push's static mPush as soon as this
     * class is initialized.
     */
    private static final PushImpl impl = new PushImpl();

    static {
        mPush = impl;
    }

    /**
     * Set only by addPushImpl, when neither implementation could be loaded;
     * registerPushListenerImpl then fails fast.
     */
    private boolean isNoPush;
    /**
     * Assigned only by a successful registerPushListenerImpl. Every callback checks it for null,
     * so earlier events are logged but not forwarded.
     */
    private AllInPushListener mListener;

    /**
     * Installed into MyPushManager by initOnAppCreate. Each result method logs and forwards to
     * mListener; only token delivery does extra work.
     */
    private IPushCallback mPushCallBack = new IPushCallback() {
        @Override
        public void onRegisterResult(String pushChannel, boolean isSuccess, long errCode) {
            Flog.d("Push", "onRegisterResult name:" + pushChannel + " isSuccess:" + isSuccess + " code:" + errCode);
            if (mListener != null) {
                mListener.onRegisterResult(pushChannel, isSuccess, errCode);
            }
        }

        @Override
        public void onUnregisterResult(String pushChannel, boolean isSuccess, long errCode) {
            Flog.d("Push", "onUnregisterResult name:" + pushChannel + " isSuccess:" + isSuccess + " code:" + errCode);
            if (mListener != null) {
                mListener.onUnRegisterResult(pushChannel, isSuccess, errCode);
            }
        }

        @Override
        public void onSubscribeTopicResult(String pushChannel, boolean isSuccess, long errCode) {
            Flog.d("Push", "onSubscribeTopicResult name:" + pushChannel + " isSuccess:" + isSuccess + " code:" + errCode);
            if (mListener != null) {
                mListener.onSubscribeResult(pushChannel, isSuccess, errCode);
            }
        }

        @Override
        public void onUnsubscribeTopicResult(String pushChannel, boolean isSuccess, long errCode) {
            Flog.d("Push", "onUnsubscribeTopicResult name:" + pushChannel + " isSuccess:" + isSuccess + " code:" + errCode);
            if (mListener != null) {
                mListener.onUnSubscribeResult(pushChannel, isSuccess, errCode);
            }
        }

        @Override
        public void onTokenAvaliable(String pushChannel, String token) {
            Flog.d("Push", "onTokenAvailable name:" + pushChannel + " token:" + token);
            // Keyed by the parsed channel, so a second token from the same channel replaces the
            // first and the upload carries one token per channel.
            pushTokens.put(getPushChannel(pushChannel), token);
            if (mListener != null) {
                mListener.onTokenAvailable(pushChannel, token);
            }
            // Runs after every token arrives and sends all cached tokens, not just the new one. It
            // returns early while no user is logged in.
            reportToken();

        }
    };

    /**
     * Each message event goes to the listener first, then the content is parsed for
     * acknowledgements. A JSONException skips the acknowledgement (and, for pass-through messages,
     * the notification), but the listener has already been called.
     */
    private IPushMessageCallback mPushMessageCallBack = new IPushMessageCallback() {
        @Override
        public void onReceivePassThroughMessage(String pushChannel, String content) {
            Flog.d("Push", "onReceivePassThroughMessage  pushChannel:" + pushChannel + " content:" + content);

            if (mListener != null) {
                mListener.onReceivePassThroughMessage(pushChannel, content);
            }

            try {
                PushMessageData pushMessageData = PushMessageParser.parse(content);
                reportArrive("ack_arrive", pushMessageData.mPushInfo);
                // Only the pass-through path calls showPush; the two notification paths
                // acknowledge without building a notification.
                showPush(pushMessageData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNotificationMessageArrived(String pushChannel, String content) {
            Flog.d("Push", "onNotificationMessageArrived  pushChannel:" + pushChannel + " content:" + content);
            if (mListener != null) {
                mListener.onNotificationMessageArrived(pushChannel, content);
            }
            try {
                PushMessageData pushMessageData = PushMessageParser.parse(content);
                reportArrive("ack_arrive", pushMessageData.mPushInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNotificationMessageClicked(String pushChannel, String content) {
            Flog.d("Push", "onNotificationMessageClicked  pushChannel:" + pushChannel + " content:" + content);
            if (mListener != null) {
                mListener.onNotificationMessageClicked(pushChannel, content);
            }

            try {
                PushMessageData pushMessageData = PushMessageParser.parse(content);
                // Clicks use the ack_click path, while both arrival paths use ack_arrive.
                reportArrive("ack_click", pushMessageData.mPushInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Static so the static reportToken can read it; only onTokenAvaliable fills it.
     */
    private static Map<PushChannel, String> pushTokens = new HashMap<>();

    private PushChannel getPushChannel(String channelName) {
        return PushChannel.parsePushChannel(channelName);
    }


    /**
     * Shared-preferences key holding the ':'-separated ids of push messages already shown.
     */
    private static final String PUSH_ID = "all_in_push_id";

    private void showPush(PushMessageData messageData) {

        String id = DataUtil.getSPValue(PUSH_ID);
        Flog.d("push", "id=" + id);
        // Deduplication is a substring test on the stored string, and a new id is appended after a
        // ':'. Example: stored ":a:b" with id "c" becomes ":a:b:c".
        if (TextUtils.isEmpty(id) || !id.contains(messageData.mPushId)) {
            NotificationUtil.showNotify(messageData);
            DataUtil.saveSPValue(PUSH_ID, id + ":" + messageData.mPushId);
        }

        // Works on the value saved by now. Past 20 ids (entry 0 is the empty one before the first
        // ':'), only the 10 newest are kept.
        String[] old = DataUtil.getSPValue(PUSH_ID).split(":");
        if (old.length > 21) {// 记录过长时裁剪已保存的推送 id
            String[] newId = new String[10];
            // Copies the last 10 entries. With 22 entries, indices 12 through 21 are kept and
            // saved again with a leading ':' so the stored format stays the same.
            System.arraycopy(old, old.length - newId.length, newId, 0, newId.length);
            DataUtil.saveSPValue(PUSH_ID, ":" + TextUtils.join(":", newId));
        }
    }

    public static PushImpl getImpl() {
        return impl;
    }

    @Override
    public void initOnAppCreate(Application application) {
        // Both this call and addPushImpl clear the manager, so calling initOnAppCreate again
        // replaces the implementations instead of adding to them.
        MyPushManager.getInstance().removeAllPush();
        addPushImpl(application);
        MyPushManager.getInstance().setPushDebug(true);
        MyPushManager.getInstance().setPushCallback(mPushCallBack);
        MyPushManager.getInstance().setPushMessageCallback(mPushMessageCallBack);
    }


    private void addPushImpl(Application application) {
        MyPushManager.getInstance().removeAllPush();
        // Both candidates are resolved before deciding. Either may be null: its class may be
        // unavailable, and the ROM one is also dropped when it is unsupported or rejects its keys.
        IPush defaultImpl = getDefaultPush();
        IPush thirdPushImpl = getThirdPush(application);
        if (thirdPushImpl == null && defaultImpl == null) {
            isNoPush = true;
            Flog.e("Push", "Push Impl error : not found");
        } else {
            // addPush ignores null, so when only one candidate exists only that one is added. The
            // ROM-specific one goes first and gets the lower handle, so every broadcast reaches it
            // first.
            MyPushManager.getInstance().addPush(thirdPushImpl);
            MyPushManager.getInstance().addPush(defaultImpl);
            Flog.d("Push", "Impl : " + thirdPushImpl + " " + defaultImpl);
        }
    }


    private IPush getDefaultPush() {
        return AllInSdkUtil.getImpl(GtPush, IPush.class);
    }


    /**
     * Picks a class name from the first RomUtils check that matches, in branch order; when none
     * matches, cls stays null.
     */
    private IPush getThirdPush(Application application) {
        String cls;
        if (RomUtils.isMiui()) {
            cls = MiPush;
        } else if (RomUtils.isEmui()) {
            cls = HwPush;
        } else if (RomUtils.isVivo()) {
            cls = ViPush;
        } else if (RomUtils.isOppo()) {
            cls = OpPush;
        } else if (RomUtils.isFlyme()) {
            cls = MzPush;
        } else {
            cls = null;
        }
        IPush thirdPush = AllInSdkUtil.getImpl(cls, IPush.class);
        if (thirdPush == null) {
            // 找不到时回退到小米推送
            cls = MiPush;
            // cls is switched as well, so getInitParams reads the _xm keys that match the fallback
            // class.
            thirdPush = AllInSdkUtil.getImpl(MiPush, IPush.class);
        }
        Flog.d("push third", cls);
        String[] keys = getInitParams(cls);
        // The implementation is used only if it reports support for this application and accepts
        // the keys; for HwPush and ViPush the keys array is null.
        if (thirdPush != null && thirdPush.isSupport(application) && thirdPush.checkParams(keys)) {
            return thirdPush;
        } else {
            return null;
        }
    }

    /**
     * Reads the app id and key for the chosen class from GlobalData properties, each defaulting to
     * an empty string. equalsIgnoreCase also returns false for a null cls, so that case falls
     * through to null.
     */
    private String[] getInitParams(String cls) {
        if (MiPush.equalsIgnoreCase(cls)) {
            return new String[]{
                    GlobalData.getPropertyByKey("app_id_xm", ""),
                    GlobalData.getPropertyByKey("app_key_xm", ""),
            };
        } else if (OpPush.equalsIgnoreCase(cls)) {
            return new String[]{
                    GlobalData.getPropertyByKey("app_id_op", ""),
                    GlobalData.getPropertyByKey("app_key_op", ""),
            };
        } else if (MzPush.equalsIgnoreCase(cls)) {
            return new String[]{
                    GlobalData.getPropertyByKey("app_id_mz", ""),
                    GlobalData.getPropertyByKey("app_key_mz", ""),
            };
        }
        return null;
    }

    @Override
    public void registerPushListenerImpl(AllInPushListener listener) {
        // A null listener throws instead of being ignored, even when no implementation was found.
        if (listener == null) {
            throw new IllegalArgumentException("PushListener can not be null");
        }
        // With no implementation, failure is reported straight to the listener with an empty
        // channel and code -1; the listener is not stored and nothing is registered.
        if (isNoPush) {
            Flog.d("push", "未成功加入Push ，检查是否已经加入相应Jar 包");
            listener.onRegisterResult("", false, -1);
            return;
        }
        // Stored before registering so that results raised during register find it set.
        this.mListener = listener;
        MyPushManager.getInstance().register(GlobalData.getContext());
        Flog.d("push", " register push");
    }


    @Override
    public void unRegisterPushCallListenerImpl() {
        // Unregisters every implementation but keeps mListener, so unregister results still reach
        // it.
        MyPushManager.getInstance().unregister(GlobalData.getContext());
    }

    @Override
    public void subscribeTopicImpl(Context context, String topic) {
        // A null context makes the manager skip the call without any result callback.
        MyPushManager.getInstance().subscribeTopic(context, topic);
    }

    @Override
    public void unsubscribeTopicImpl(Context context, String topic) {
        MyPushManager.getInstance().unsubscribeTopic(context, topic);
    }


    /**
     * Sends an acknowledgement for one message to the push URL built from path (ack_arrive or
     * ack_click, as the callers here pass it). The body is {"callback": pushInfo}, where pushInfo
     * is the message's push_back value.
     */
    public static void reportArrive(final String path, String pushInfo) {

        // Messages whose push_back value NoneUtil.isValidString rejects produce no request; the
        // parser gives an empty string when the key is missing.
        if (!NoneUtil.isValidString(pushInfo)) {
            Flog.d("push", "report:pushInfo" + pushInfo);
            return;
        }
        String url = Constant.getPushUrl(path);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("callback", pushInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If the put failed, the object is empty and no request is sent.
        if (jsonObject.length() > 0) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            Request.Builder builder = OkHttpManager.getDefaultRequestBuild().post(requestBody).url(url);
            OkHttpClient okHttpClient = OkHttpManager.getOkHttpClient(null);
            // Enqueued asynchronously. onFailure does nothing, and a successful response body is
            // only logged.
            okHttpClient.newCall(builder.build()).enqueue(new OkHttpManager.OkHttpCallBack(TAG, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        Flog.d("push ", " report " + response.body().string());
                    }

                }
            }));

        }

    }

    /**
     * 注册成功后 上报 token
     */
    public static void reportToken() {
        // Uploads all cached tokens for the logged-in user. It needs kwai_app_id, a non-empty SDK
        // user id and at least one token, and otherwise returns early after a log line.
        String url = Constant.getPushUrl("register");
        String appId = GlobalData.getPropertyByKey("kwai_app_id", "");
        if (TextUtils.isEmpty(appId)) {
            Flog.e("Push", " kwai_app_id is null");
            return;
        }
        String sdkUserId = UserManager.getInstance().getSdkUserId();
        if (TextUtils.isEmpty(sdkUserId)) {
            Flog.e("push", " 未登录");
            return;
        }
        if (pushTokens.size() <= 0) {
            Flog.d("push", " push 尚未注册完成");
            return;
        }
        // Keys are each channel's mType turned into a string, and values are the latest token for
        // that channel.
        JSONObject tokens = new JSONObject();
        for (Map.Entry<PushChannel, String> entry : pushTokens.entrySet()) {
            try {
                tokens.put(entry.getKey().mType + "", entry.getValue());
            } catch (JSONException e) {
                Flog.e("push", e.getMessage());
            }
        }
        JSONObject body = new JSONObject();
        try {
            // The body takes the form {"lan": language, "token": {...}}. If one put fails,
            // whatever was built is still sent unless the object is empty.
            body.put("lan", getImpl().getPushLanguage());
            body.put("token", tokens);
        } catch (JSONException e) {
            Flog.d("push", e.getMessage());
        }
        if (body.length() <= 0) {
            return;
        }
        String jsonContent = body.toString();
        String sdkToken = UserManager.getInstance().getSdkToken();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonContent);
        // Identity goes in the query string: app_id from kwai_app_id, game_id from the SDK user id
        // and game_token from the SDK token.
        Request.Builder builder = OkHttpManager.getDefaultRequestBuild().post(requestBody).url(url + "?app_id=" + appId + "&game_id=" + sdkUserId + "&game_token=" + sdkToken);
        OkHttpClient okHttpClient = OkHttpManager.getOkHttpClient(null);
        okHttpClient.newCall(builder.build()).enqueue(new OkHttpManager.OkHttpCallBack(TAG, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    Flog.d("push ", " report success" + response.body().string());
                }
            }
        }));
    }
}
