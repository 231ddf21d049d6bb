/*
 * Immutable holder that binds a TTRewardVideoAd to its slot ID and to an OnADRewardListener, a
 * reward-specific listener rather than the plain OnADListener. All values are final and come back
 * through getters.
 */
package com.kwai.allin.ad.impl.pangolin;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwai.allin.ad.OnADRewardListener;

public class HolderRewardVideo {

    private final String slotId;
    private final TTRewardVideoAd temp;
    private final OnADRewardListener onADListener;

    public HolderRewardVideo(String slotId, TTRewardVideoAd temp, OnADRewardListener onADListener) {
        this.slotId = slotId;
        this.temp = temp;
        this.onADListener = onADListener;
    }

    public OnADRewardListener getOnADListener() {
        return onADListener;
    }

    public TTRewardVideoAd getTemp() {
        return temp;
    }

    public String getSlotId() {
        return slotId;
    }

}
