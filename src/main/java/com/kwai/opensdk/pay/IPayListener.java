package com.kwai.opensdk.pay;

/**
 * Outcome of a payment. code is never null: "NOT LOGIN", "CANCEL", "FAILURE" or a gateway code.
 */
public interface IPayListener {

    void onCallPayClientSuccess(String provider, String merchantId);

    void onPayFailure(String code, String msg, String extra);
}
