/*
 * Process-wide singleton holding the app id sent with egid requests and the fixed endpoint URL.
 */
package com.kuaishou.dfp.core.feature.config;

public class RequestConfig {

    private static final RequestConfig INSTANCE = new RequestConfig();

    /**
     * volatile, so an id set on one thread is seen by the thread that sends the request.
     */
    private volatile String appId;

    public static RequestConfig getInstance() {
        return INSTANCE;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getUrl() {
        return "http://egid.vendor.example/egid/query";
    }
}
