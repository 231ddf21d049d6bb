package com.kwai.opensdk.login.kwailogin.model;

import android.os.Bundle;

import com.kwai.opensdk.common.BaseResponse;

/**
 * The vendor app's answer to an authorisation request: the code to exchange, and the state sent
 * with the request, given back as extra.
 */
public final class KwaiLoginRequest extends BaseResponse {
    private String code;
    private String extra;

    public KwaiLoginRequest(Bundle bundle) {
        parseBundle(bundle);
        code = bundle.getString("kwai_response_code");
        extra = bundle.getString("kwai_state");
    }

    public boolean isSuccess() {
        return getErrorCode() == 1;
    }

    public String getCode() {
        return code;
    }

    public String getExtra() {
        return extra;
    }
}
