/*
 * Host-supplied hooks that provide the device id, environment, anti-addiction and certification
 * flags, a version string, and HTTP and JS bridge proxies, and that receive adult-check results
 * and statistics events.
 */
package com.kwai.opensdk.common.globalconfig;

import java.util.Map;

public interface GlobalConfigListener {

    String getDeviceId();

    boolean isTestEnv();

    boolean needAntiAddiction();

    String getAllInSDKVersion();

    boolean isCertForce();

    boolean isCertRequired();

    void onGetAdultResult(int adultResult);

    void onStatistics(String eventName, Map<String, String> params);

    HttpProxy getHttpProxy();

    JSBridgeProxy getJsBridgeProxy();
}
