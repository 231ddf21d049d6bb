/*
 * Receives each push channel's results for register, unregister and topic changes, with an error
 * code, and the token once the channel issues it.
 */
package com.kwai.opensdk.allin.internal.push.face;

public interface IPushCallback {
    void onRegisterResult(String pushChannel, boolean isSuccess, long errCode);

    void onUnregisterResult(String pushChannel, boolean isSuccess, long errCode);

    void onSubscribeTopicResult(String pushChannel, boolean isSuccess, long errCode);

    void onUnsubscribeTopicResult(String pushChannel, boolean isSuccess, long errCode);

    void onTokenAvaliable(String pushChannel, String token);
}
