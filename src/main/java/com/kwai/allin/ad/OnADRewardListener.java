/*
 * Reward callback base: onAdDidReward sends a reward report only when errCode is 0, then always
 * calls onAdReward with the same arguments.
 */
package com.kwai.allin.ad;

import com.kwai.allin.ad.base.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class OnADRewardListener extends OnADVideoListener {
    public abstract void onAdReward(String product, String slot, int errCode, String errMsg);

    /**
     * Not final, unlike the other onAdDid methods, so a subclass can override it and skip the
     * report.
     */
    public void onAdDidReward(String product, String slot, int errCode, String errMsg){
        if (errCode == 0){
            Map<String, String> map = new HashMap<>();
            map.put(ADConstant.AD_KEY_AD_PRODUCT, product);
            map.put(ADConstant.AD_KEY_AD_SLOT, slot);
            Log.report(ADConstant.AD_ACTION_REPORT_REWARD,map);
        }
        onAdReward(product, slot,errCode, errMsg);

    }
}
