package com.kwai.chat.components.mypush.gt;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.kwai.opensdk.allin.internal.push.MyPushManager;
import com.kwai.opensdk.allin.internal.push.face.IPush;
import com.kwai.opensdk.allin.internal.push.face.IPushMessageCallback;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the default push channel, a device push service. Registering answers with a token
 * derived from the app and the device; deliver() plays a message arriving from the service, and
 * reaches the app only while it is registered.
 */
public class GeTuiPushImpl implements IPush {

    public static final String CHANNEL = "gt";

    private static volatile boolean sRegistered;

    @Override
    public boolean isSupport(Application application) {
        return true;
    }

    @Override
    public boolean checkParams(String[] keys) {
        return true;
    }

    @Override
    public void register(Context context) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String token = UUID.nameUUIDFromBytes((context.getPackageName() + "|" + device)
                .getBytes(StandardCharsets.UTF_8)).toString();
        sRegistered = true;
        MyPushManager.getInstance().getPushCallback().onRegisterResult(CHANNEL, true, 0);
        MyPushManager.getInstance().getPushCallback().onTokenAvaliable(CHANNEL, token);
    }

    @Override
    public void unregister(Context context) {
        sRegistered = false;
        MyPushManager.getInstance().getPushCallback().onUnregisterResult(CHANNEL, true, 0);
    }

    @Override
    public void subscribeTopic(Context context, String topic) {
        MyPushManager.getInstance().getPushCallback().onSubscribeTopicResult(CHANNEL, sRegistered, sRegistered ? 0 : -1);
    }

    @Override
    public void unsubscribeTopic(Context context, String topic) {
        MyPushManager.getInstance().getPushCallback().onUnsubscribeTopicResult(CHANNEL, sRegistered, sRegistered ? 0 : -1);
    }

    /**
     * A pass-through message from the push service; false when the app is not registered.
     */
    public static boolean deliver(String content) {
        IPushMessageCallback callback = MyPushManager.getInstance().getPushMessageCallback();
        if (!sRegistered || callback == null) {
            return false;
        }
        callback.onReceivePassThroughMessage(CHANNEL, content);
        return true;
    }
}
