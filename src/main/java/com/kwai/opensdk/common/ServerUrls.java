/*
 * Resolves server base URLs, choosing test or production hosts on CertificationManager2.isTestEnv
 * each time a getter is called.
 */
package com.kwai.opensdk.common;

import com.kwai.opensdk.certification.CertificationManager2;

public final class ServerUrls {

    /**
     * Test and production endpoints for real-name verification.
     */
    private static String testRealNameUrl = "http://dev.test-server.example/realName/identification";
    private static String realNameUrl = "https://games.vendor.example/realName/identification";

    public static String getOpenHost() {
        if (CertificationManager2.isTestEnv()) {
            return "http://open.test-server.example";
        } else {
            return "https://open.vendor.example";
        }
    }

    /**
     * Always the production host, whatever the environment.
     */
    public static String getProductionOpenHost() {
        return "https://open.vendor.example";
    }

    public static String getRealNameUrl() {
        if (CertificationManager2.isTestEnv()) {
            return testRealNameUrl;
        } else {
            return realNameUrl;
        }
    }
}
