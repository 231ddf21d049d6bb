/*
 * Real-name callbacks: success, an error code with message, or a query result string.
 */
package com.kwai.opensdk.allin.client.listener;

public interface AllInRealNameListener {
    void onSuccess();

    void onError(int errorCode, String message);

    void onQueryResult(String resultJson);
}
