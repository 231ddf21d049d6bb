package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** Stand-in for a ByteDance full-screen video ad: showing it plays shown, completed, closed. */
public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored here; the ByteDance SDK opens its own player screen from it.
     */
    public void showFullScreenVideoAd(Activity activity) {
        FullScreenVideoAdInteractionListener events = listener;
        TTAdSdk.post(() -> {
            events.onAdShow();
            events.onVideoComplete();
            events.onAdClose();
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
