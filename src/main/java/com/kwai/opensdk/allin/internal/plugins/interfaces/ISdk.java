package com.kwai.opensdk.allin.internal.plugins.interfaces;

import android.app.Application;

import com.kwai.opensdk.allin.client.listener.AllInExitListener;

/**
 * The channel SDK. onExit returns true when the channel handles the exit itself.
 */
public interface ISdk {
    void initSDK(Application application);

    void onInit();

    String getChannel();

    String getVersion();

    boolean onExit(AllInExitListener listener);
}
