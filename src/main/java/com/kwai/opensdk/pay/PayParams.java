/*
 * Wraps the signed order for a payment; mOrder is null until set.
 */
package com.kwai.opensdk.pay;

public final class PayParams {
    public PayOrder mOrder;
}
