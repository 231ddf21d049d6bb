/*
 * Pluggable HTTP transport. Each method takes a URL, parameter maps and headers, and returns its
 * result as a String, so callers need no HTTP client of their own.
 */
package com.kwai.opensdk.common.globalconfig;

import java.util.Map;

public interface HttpProxy {
    String get(
            String url,
            Map<String, String> getParams,
            Map<String, String> headerParams);

    String postData(
            String url,
            Map<String, String> getParams,
            String postData,
            Map<String, String> headerParams);

    String postFormJSON(
            String url,
            Map<String, String> postParams,
            Map<String, String> headerParams);

    String postForm(
            String url,
            Map<String, String> postParams,
            Map<String, String> headerParams);
}
