/*
 * Holder that groups a Sigmob WindRewardedVideoAd with its slot ID, the WindAdRequest kept
 * alongside it and the OnADRewardListener to call back. Unlike the other holders, its fields are
 * public and non-final, so callers can read or replace them directly.
 */
package com.kwai.allin.ad.impl.sigmob;

import com.kwai.allin.ad.OnADRewardListener;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;

public class HolderRewardVideo {
    public String slotId;
    public WindRewardedVideoAd windRewardedVideoAd;
    public WindAdRequest request;
    public OnADRewardListener listener;

    public HolderRewardVideo(String slotId, WindRewardedVideoAd windRewardedVideoAd, WindAdRequest request, OnADRewardListener listener) {
        this.slotId = slotId;
        this.windRewardedVideoAd = windRewardedVideoAd;
        this.request = request;
        this.listener = listener;
    }
}
