/*
 * Immutable holder that pairs a TTInteractionAd with its slot ID and the OnADListener for its
 * callbacks. Each value is fixed in the constructor and exposed only through a getter.
 */
package com.kwai.allin.ad.impl.pangolin;

import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.kwai.allin.ad.OnADListener;

public class HolderInteraction {

    private final String slotId;
    private final TTInteractionAd temp;
    private final OnADListener onADListener;

    public HolderInteraction(String slotId, TTInteractionAd temp, OnADListener onADListener) {
        this.slotId = slotId;
        this.temp = temp;
        this.onADListener = onADListener;
    }

    public OnADListener getOnADListener() {
        return onADListener;
    }

    public TTInteractionAd getTemp() {
        return temp;
    }

    public String getSlotId() {
        return slotId;
    }

}
