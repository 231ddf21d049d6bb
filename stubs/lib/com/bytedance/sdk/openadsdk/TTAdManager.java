package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for the ByteDance ad SDK's manager: hands out ad loaders for the app id it was started with. */
public class TTAdManager {
    private final String appId;

    TTAdManager(String appId) {
        this.appId = appId;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(appId, context.getApplicationContext());
    }

    public String getSDKVersion() {
        return "stand-in";
    }
}
