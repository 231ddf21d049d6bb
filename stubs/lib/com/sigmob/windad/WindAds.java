package com.sigmob.windad;

import android.app.Application;
import android.text.TextUtils;

/**
 * Stand-in for the Sigmob ad SDK's entry point. Nothing goes to a network; it starts only with an
 * app id, and ads load only once it has started.
 */
public class WindAds {
    private static final WindAds ADS = new WindAds();
    private boolean started;

    public static WindAds sharedAds() {
        return ADS;
    }

    public void setDebugEnable(boolean debug) {
    }

    public boolean startWithOptions(Application application, WindAdOptions options) {
        started = started || (application != null && !TextUtils.isEmpty(options.appId));
        return started;
    }

    public boolean isStarted() {
        return started;
    }
}
