/*
 * Receives an egid request's outcome, success or error type with description.
 */
package com.kuaishou.dfp.core.service.callback;

public interface DfpCallbackListener {

    void setSuppressed(boolean flag);

    String getSignature();

    void onSuccess(String egid);

    void onFailed(int errorType, String errorDesc);
}
