/*
 * Callback base for ad events. The final onAdDid methods are the entry points: show, click and
 * close first send a report through Log.report with product and slot in a map, then call the
 * abstract hook the app implements. onAdDidLoad forwards without reporting.
 */
package com.kwai.allin.ad;

import com.kwai.allin.ad.base.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class OnADListener {

    public abstract void onAdLoad(String product, String slot, int errCode, String errMsg, ADHandler handler);

    public abstract void onAdShow(String product, String slot);

    public abstract void onAdClick(String product, String slot);

    public abstract void onAdClose(String product, String slot);

    /**
     * ADApi calls this with code 101, a null handler and often empty strings when it cannot
     * dispatch a load.
     */
    public final void onAdDidLoad(String product, String slot, int errCode, String errMsg, ADHandler handler){
        onAdLoad(product, slot, errCode,errMsg, handler);
    }

    public final void onAdDidShow(String product, String slot) {
        // A new map is built for each event, and the report is sent before the hook runs.
        Map<String, String> map = new HashMap<>();
        map.put(ADConstant.AD_KEY_AD_PRODUCT, product);
        map.put(ADConstant.AD_KEY_AD_SLOT, slot);
        Log.report(ADConstant.AD_ACTION_REPORT_SHOW,map);
        onAdShow(product, slot);
    }
    public final void onAdDidClick(String product, String slot) {
        Map<String, String> map = new HashMap<>();
        map.put(ADConstant.AD_KEY_AD_PRODUCT, product);
        map.put(ADConstant.AD_KEY_AD_SLOT, slot);
        Log.report(ADConstant.AD_ACTION_REPORT_CLICK,map);
        onAdClick(product, slot);
    }
    public final void onAdDidClose(String product, String slot) {
        Map<String, String> map = new HashMap<>();
        map.put(ADConstant.AD_KEY_AD_PRODUCT, product);
        map.put(ADConstant.AD_KEY_AD_SLOT, slot);
        Log.report(ADConstant.AD_ACTION_REPORT_CLOSE,map);
        onAdClose(product, slot);
    }
}
