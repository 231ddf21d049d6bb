package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * Stand-in for a ByteDance rewarded video ad: showing it plays shown, completed, reward verified,
 * closed.
 */
public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        RewardAdInteractionListener events = listener;
        TTAdSdk.post(() -> {
            events.onAdShow();
            events.onVideoComplete();
            // Verification, amount and name are fixed here; the ByteDance SDK's come from its
            // server.
            events.onRewardVerify(true, 1, "reward");
            events.onAdClose();
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }
}
