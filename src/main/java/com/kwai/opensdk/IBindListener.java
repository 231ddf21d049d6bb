/*
 * Client callback for the bind flow: onSuccess, or onFail with a code and message.
 */
package com.kwai.opensdk;

public interface IBindListener {

    void onSuccess();

    void onFail(int code, String msg);
}
