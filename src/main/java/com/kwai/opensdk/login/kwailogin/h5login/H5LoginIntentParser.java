package com.kwai.opensdk.login.kwailogin.h5login;

import android.content.Intent;
import android.net.Uri;

/**
 * Reads the H5 login page's redirect, handed back by the SDK web view in the "result" extra.
 */
public final class H5LoginIntentParser {
    private String code;
    private String errorMsg;

    public H5LoginIntentParser(Intent intent) {
        String result = intent.getStringExtra("result");
        if (result != null) {
            Uri uri = Uri.parse(result);
            code = uri.getQueryParameter("code");
            errorMsg = uri.getQueryParameter("error_msg");
        }
    }

    public String getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
