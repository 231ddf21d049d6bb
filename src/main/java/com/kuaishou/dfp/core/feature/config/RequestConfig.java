package com.kuaishou.dfp.core.feature.config;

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
        return "http://egid.vendor.example/egid/query";
    }
}
