/*
 * Immutable, serializable record of a gateway payment outcome, holding code, message, provider,
 * merchant id and prepay response, plus checks that map an int payment status onto finished,
 * pending, canceled or failing.
 */
package com.kwai.opensdk.pay.params;

import android.text.TextUtils;

import com.kwai.opensdk.pay.response.GatewayPayPrepayResponse;

import java.io.Serializable;

public class GatewayPayResult implements Serializable {
    public final String mCode;
    public final String mMsg;
    public final String mProvider;
    public final String mMerchantId;
    public final GatewayPayPrepayResponse mPrepayResponse;

    private static final long serialVersionUID = 5255651718930447428L;

    public GatewayPayResult(String code, String merchantId, String msg, String provider, GatewayPayPrepayResponse prepayResponse) {
        mCode = code;
        mMsg = msg;
        mProvider = provider;
        mMerchantId = merchantId;
        mPrepayResponse = prepayResponse;
    }

    /**
     * True only for status 1 with a provider other than kscoin; TextUtils.equals accepts null, so
     * status 1 with a null provider returns true.
     */
    public boolean isPayForH5(int status) {
        return isPayFinish(status) && !TextUtils.equals(mProvider, "kscoin");
    }

    public boolean isPayFinish(int status) {
        return status == 1;
    }

    public boolean isPayPending(int status) {
        return status == 2;
    }

    public boolean isPayCanceled(int status) {
        return status == 3;
    }

    public boolean isPayFailing(int status) {
        return status == 4;
    }
}
