package com.kwai.opensdk.allin.internal.plugins.interfaces;

import android.app.Application;

/**
 * A feature plugin (ads, ...) started with the application and again once the game inits.
 */
public interface IPlugin {
    void onAppCreate(Application application);

    void onInitWithActivity();

    boolean isRuning();
}
