/*
 * Callback contract through which a finished bind attempt delivers its result.
 */
package com.kwai.opensdk.bind;

public interface BindResultListener {

    void onBindResponse(BindResult result);
}
