package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for the ByteDance ad SDK's ad loader. A request with an app id and a slot answers with
 * an ad (videos then report they are cached); a missing app id or slot answers with an error.
 */
public class TTAdNative {
    private final String appId;
    private final Context context;

    TTAdNative(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public void loadBannerAd(AdSlot slot, BannerAdListener listener) {
        if (!refused(slot, listener)) {
            TTBannerAd ad = new TTBannerAd(context, slot);
            TTAdSdk.post(() -> listener.onBannerAdLoad(ad));
        }
    }

    public void loadInteractionAd(AdSlot slot, InteractionAdListener listener) {
        if (!refused(slot, listener)) {
            TTInteractionAd ad = new TTInteractionAd();
            TTAdSdk.post(() -> listener.onInteractionAdLoad(ad));
        }
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        if (!refused(slot, listener)) {
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
            TTAdSdk.post(() -> listener.onFullScreenVideoAdLoad(ad));
            // Here the cached event follows the load at once, with no video download in between,
            // whereas the ByteDance SDK reports it only after fetching the video.
            TTAdSdk.post(listener::onFullScreenVideoCached);
        }
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (!refused(slot, listener)) {
            TTRewardVideoAd ad = new TTRewardVideoAd();
            TTAdSdk.post(() -> listener.onRewardVideoAdLoad(ad));
            TTAdSdk.post(listener::onRewardVideoCached);
        }
    }

    private boolean refused(AdSlot slot, ErrorListener listener) {
        String missing = TextUtils.isEmpty(appId) ? "app id" : TextUtils.isEmpty(slot.getCodeId()) ? "code id" : null;
        if (missing != null) {
            TTAdSdk.post(() -> listener.onError(40000, missing + " is empty"));
        }
        return missing != null;
    }

    public interface ErrorListener {
        void onError(int code, String message);
    }

    public interface BannerAdListener extends ErrorListener {
        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface InteractionAdListener extends ErrorListener {
        void onInteractionAdLoad(TTInteractionAd ad);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
