package com.kuaishou.dfp.core.feature.config;

import com.kwai.opensdk.allin.internal.utils.Constant;

public class RequestConfig {

    private static final RequestConfig INSTANCE = new RequestConfig();

    private volatile String egids;

    public static RequestConfig getInstance() {
        return INSTANCE;
    }

    public void setEgids(String egids) {
        this.egids = egids;
    }

    public String getEgids() {
        return egids;
    }

    public String getUrl() {
        return Constant.isUserTest ? "http://egid.test-server.example/egid/query" : "https://egid.vendor.example/egid/query";
    }
}
