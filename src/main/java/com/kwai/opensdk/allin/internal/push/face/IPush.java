package com.kwai.opensdk.allin.internal.push.face;

import android.app.Application;
import android.content.Context;

/**
 * One push channel. Results come back through MyPushManager's callbacks.
 */
public interface IPush {
    boolean isSupport(Application application);

    /**
     * keys is null for a channel that needs no app keys.
     */
    boolean checkParams(String[] keys);

    void register(Context context);

    void unregister(Context context);

    void subscribeTopic(Context context, String topic);

    void unsubscribeTopic(Context context, String topic);
}
