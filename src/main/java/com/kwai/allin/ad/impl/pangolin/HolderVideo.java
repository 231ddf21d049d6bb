/*
 * Immutable holder that ties a TTFullScreenVideoAd to its slot ID and to an OnADVideoListener for
 * video callbacks. The three values are fixed at construction and read through getters.
 */
package com.kwai.allin.ad.impl.pangolin;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwai.allin.ad.OnADVideoListener;

public class HolderVideo {

    private final String slotId;
    private final TTFullScreenVideoAd temp;
    private final OnADVideoListener onADListener;

    public HolderVideo(String slotId, TTFullScreenVideoAd temp, OnADVideoListener onADListener) {
        this.slotId = slotId;
        this.temp = temp;
        this.onADListener = onADListener;
    }

    public OnADVideoListener getOnADListener() {
        return onADListener;
    }

    public TTFullScreenVideoAd getTemp() {
        return temp;
    }

    public String getSlotId() {
        return slotId;
    }

}
