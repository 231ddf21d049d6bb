/*
 * Push events, each tagged with the push channel name. Register, unregister, subscribe and
 * unsubscribe results carry a success flag and a long error code. The token, pass-through and
 * notification events carry a single string instead.
 */
package com.kwai.opensdk.allin.client.listener;

public interface AllInPushListener {
    void onRegisterResult(String pushChannel, boolean isSuccess, long errCode);

    void onUnRegisterResult(String pushChannel, boolean isSuccess, long errCode);

    void onSubscribeResult(String pushChannel, boolean isSuccess, long errCode);

    void onUnSubscribeResult(String pushChannel, boolean isSuccess, long errCode);

    void onTokenAvailable(String pushChannel, String token);

    void onReceivePassThroughMessage(String pushChannel, String content);

    void onNotificationMessageArrived(String pushChannel, String content);

    void onNotificationMessageClicked(String pushChannel, String content);
}
