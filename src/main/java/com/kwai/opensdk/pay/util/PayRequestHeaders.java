/*
 * Builds a fresh map on every call, so callers may add to it freely.
 */
package com.kwai.opensdk.pay.util;

import android.content.Context;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.certification.CertificationManager2;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers sent with every pay-gateway request.
 */
public final class PayRequestHeaders {

    public static Map<String, String> getHeaders() {
        // The SDK context must be set, since getPackageName is called on it directly.
        Context context = KwaiAPIFactory.getContext();
        Map<String, String> headers = new HashMap<>();
        headers.put("device-id", CertificationManager2.getDeviceId(context));
        headers.put("package", context.getPackageName());
        headers.put("app-version", CertificationManager2.getAppVersionName(context));
        headers.put("os", "android");
        return headers;
    }
}
