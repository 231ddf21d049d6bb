/*
 * Application-level callbacks prefixed Proxy: attach base context, create, configuration change
 * and terminate. In the Android lifecycle, attachBaseContext precedes onCreate.
 */
package com.kwai.opensdk.allin.internal.fusion;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
    void onProxyAttachBaseContext(Context base);

    void onProxyCreate(Application application);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();
}
