package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** Stand-in for a ByteDance interstitial ad: showing it plays shown, then dismissed. */
public class TTInteractionAd {
    private AdInteractionListener listener;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity goes unused here, unlike in the ByteDance SDK.
     */
    public void showInteractionAd(Activity activity) {
        AdInteractionListener events = listener;
        TTAdSdk.post(() -> {
            events.onAdShow();
            events.onAdDismiss();
        });
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismiss();
    }
}
