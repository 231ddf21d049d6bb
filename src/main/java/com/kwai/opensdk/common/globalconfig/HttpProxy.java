package com.kwai.opensdk.common.globalconfig;

import java.util.Map;

public interface HttpProxy {
    /**
     * Argument order differs: get takes headers before query params, while postData takes query
     * params first and headers last.
     */
    String get(
            String url,
            Map<String, String> headerParams,
            Map<String, String> getParams);

    String postData(
            String url,
            Map<String, String> getParams,
            String postData,
            Map<String, String> headerParams);

    String postFormJSON(
            String url,
            Map<String, String> postParams,
            Map<String, String> headerParams);

    String postFrom(
            String url,
            Map<String, String> postParams,
            Map<String, String> headerParams);
}
