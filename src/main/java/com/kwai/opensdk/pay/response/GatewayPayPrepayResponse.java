package com.kwai.opensdk.pay.response;

import java.io.Serializable;

/**
 * The gateway's answer to a prepay request.
 */
public final class GatewayPayPrepayResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mOutTradeNo;
    public String mGatewayTradeNo;
    public String mReferer;
    public String mProviderConfig;
}
