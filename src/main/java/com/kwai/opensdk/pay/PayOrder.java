package com.kwai.opensdk.pay;

/**
 * A signed order from the game server.
 */
public final class PayOrder {
    public String mBizContent;
    public String mMerchantId;
    public long mTimestamp;
    public String mSign;
    public String mVersion;
    public String mFormat;
}
