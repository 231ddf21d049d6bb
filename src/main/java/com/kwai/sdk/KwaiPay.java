/*
 * Payment plugin for the AllIn framework that forwards each payment request to KwaiSDK.pay and
 * reports which method names it supports.
 */
package com.kwai.sdk;

import com.kwai.opensdk.allin.client.model.PayModel;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IPay;

public class KwaiPay implements IPay {
    private static final String TAG = "KwaiPay";
    public static String[] sMethods = new String[]{"pay"};

    @Override
    public void pay(PayModel model) {
        Flog.d("PAY", "快手SDK支付");
        KwaiSDK.pay(model);
    }

    /**
     * Exact, case-sensitive lookup in sMethods; a null name matches nothing and returns false.
     */
    @Override
    public boolean isMethodSupport(String s) {
        for (String name : sMethods) {
            if (name.equals(s)) {
                return true;
            }
        }

        return false;
    }

}
