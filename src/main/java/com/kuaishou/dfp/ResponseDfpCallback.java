/*
 * Receives an egid lookup's outcome: the egid, or a code and message.
 */
package com.kuaishou.dfp;

public interface ResponseDfpCallback {

    void onSuccess(String egid);

    void onFailed(int code, String msg);
}
