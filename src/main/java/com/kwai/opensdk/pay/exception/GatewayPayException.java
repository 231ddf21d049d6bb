/*
 * Wraps a failed payment gateway PayResponse in a checked IOException, so callers read the
 * gateway's error code and message straight from it.
 */
package com.kwai.opensdk.pay.exception;

import com.kwai.opensdk.pay.response.PayResponse;

import java.io.IOException;

public class GatewayPayException extends IOException {
    public final PayResponse<?> mResponse;

    public GatewayPayException(PayResponse<?> response) {
        mResponse = response;
    }

    public String getErrorCode() {
        return mResponse.getCode();
    }

    public String getErrorMsg() {
        return mResponse.getMsg();
    }
}
