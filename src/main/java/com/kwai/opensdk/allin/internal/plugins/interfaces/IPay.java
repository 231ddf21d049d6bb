/*
 * Payment plugin contract: pay takes a PayModel, and isMethodSupport reports support for each
 * method name.
 */
package com.kwai.opensdk.allin.internal.plugins.interfaces;

import com.kwai.opensdk.allin.client.model.PayModel;

public interface IPay {
    String PAY = "pay";

    void pay(PayModel payModel);

    boolean isMethodSupport(String method);
}
