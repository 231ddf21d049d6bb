/*
 * Stand-in for the SDK's payment step (cashier, pay gateway and the WeChat/Alipay clients), which
 * cannot be had here. It always answers unpaid through the registered IPayListeners: "NOT LOGIN"
 * without a logged-in user, otherwise "CANCEL". Only a test that sets paidProvider makes it answer
 * paid.
 */
package com.kwai.opensdk.pay;

import android.app.Activity;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.common.util.ThreadUtils;

public final class PayTask {

    /** Set by a test only: the provider through which the next payments count as paid. */
    public static String paidProvider;

    private final PayParams params;

    public PayTask(PayParams params) {
        this.params = params;
    }

    public void start(final boolean isLoggedIn, Activity activity) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (IPayListener listener : KwaiAPIFactory.getClientPayListenerList()) {
                    if (!isLoggedIn) {
                        listener.onPayFailure("NOT LOGIN", "not logged in", null);
                    } else if (paidProvider != null) {
                        listener.onCallPayClientSuccess(paidProvider, params.mOrder.mMerchantId);
                    } else {
                        listener.onPayFailure("CANCEL", "payment is not available", null);
                    }
                }
            }
        });
    }
}
