/*
 * Immutable generic reply holding a string code, a string message and a typed data payload, read
 * through final getters; GatewayPayException reads its code and message from it.
 */
package com.kwai.opensdk.pay.response;

public final class PayResponse<T> {
    private final String code;
    private final String msg;
    private final T data;

    public PayResponse(String code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public final String getCode() {
        return this.code;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final T getData() {
        return this.data;
    }
}
