/*
 * Abstract push bridge: a subclass fills the shared static mPush, and the static register,
 * unregister and topic methods forward to that one instance's abstract hooks. The language is also
 * static, so setLanguage changes what getPushLanguage returns on any instance.
 */
package com.kwai.opensdk.allin.client;

import android.app.Application;
import android.content.Context;

import com.kwai.opensdk.allin.client.listener.AllInPushListener;

/**
 * 推送相关代码
 */
public abstract class Push {

    /**
     * Protected, so only subclasses or classes in this package can install the implementation that
     * the static calls use.
     */
    protected static Push mPush;
    /**
     * Holds "zh" until setLanguage is called.
     */
    protected static String mLan = "zh";


    public static void setLanguage(String lan) {
        Push.mLan = lan;
    }

    public static void registerPush(AllInPushListener listener) {
        mPush.registerPushListenerImpl(listener);
    }


    public static void unRegisterPush() {
        mPush.unRegisterPushCallListenerImpl();
    }

    public static void subscribeTopic(Context context, String topic) {
        mPush.subscribeTopicImpl(context, topic);
    }

    public static void unsubscribeTopic(Context context, String topic) {
        mPush.unsubscribeTopicImpl(context, topic);
    }

    protected abstract void registerPushListenerImpl(final AllInPushListener listener);

    protected abstract void unRegisterPushCallListenerImpl();

    protected abstract void subscribeTopicImpl(Context context, String topic);

    protected abstract void unsubscribeTopicImpl(Context context, String topic);


    public static Push getImpl() {
        return mPush;
    }

    public String getPushLanguage() {
        return mLan;
    }

    public abstract void initOnAppCreate(Application application);
}
