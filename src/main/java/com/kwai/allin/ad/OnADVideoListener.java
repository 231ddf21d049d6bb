/*
 * Adds a completion hook; onAdDidCompletion forwards to it without reporting.
 */
package com.kwai.allin.ad;

public abstract class OnADVideoListener extends OnADListener {

    public abstract void onAdCompletion(String product, int errCode, String errMsg);

    public final void onAdDidCompletion(String product, int errCode, String errMsg) {
        onAdCompletion(product, errCode, errMsg);
    }
}
