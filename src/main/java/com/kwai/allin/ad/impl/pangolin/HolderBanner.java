/*
 * Immutable holder that keeps a loaded TTBannerAd together with the slot ID it belongs to, the
 * Position to show it at and the OnADListener to notify. All four values are set once in the
 * constructor and only read back through the getters.
 */
package com.kwai.allin.ad.impl.pangolin;

import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.kwai.allin.ad.OnADListener;
import com.kwai.allin.ad.Position;

public class HolderBanner {

    /**
     * Final fields, so a holder never switches to a different ad, slot or listener after it is
     * built.
     */
    private final String slotId;
    private final TTBannerAd tempBanner;
    private final Position position;
    private final OnADListener onADListener;

    public HolderBanner(String slotId, TTBannerAd tempBanner, Position position, OnADListener onADListener) {
        this.slotId = slotId;
        this.tempBanner = tempBanner;
        this.position = position;
        this.onADListener = onADListener;
    }

    public String getSlotId() {
        return slotId;
    }

    public Position getPosition() {
        return position;
    }

    public OnADListener getOnADListener() {
        return onADListener;
    }

    public TTBannerAd getTempBanner() {
        return tempBanner;
    }

}
